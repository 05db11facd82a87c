package com.sh.quote.req;

import com.sh.quote.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds quote-server request packets: a header of 4-byte length, 4-byte status 0 and 2-byte
 * message type, followed by a type-specific body.
 */
public class ReqPackage {
	/**
	 * md5请求包
	 * @return
	 */
	public static byte[] getMd5Request() {
		int body_len = 0;
		short msg_type = 10;
		// packBody always returns null here, so body_len stays 0 and only the header is returned.
		byte[] bodys = packBody();
		if(bodys != null) {
			body_len = bodys.length;
		}
		byte[] headers = packHeader(body_len, msg_type);
		
		return bodys == null ? headers : mergeByte(headers, bodys);
	}
	
	/**
	 * Returns null if either part is null; unlike TrendReqPackage.mergeByte it does not fall back
	 * to the header alone.
	 */
	private static byte[] mergeByte(byte[] b1, byte[] b2) {
		byte[] b = null;
		if(b1 != null && b2 != null) {
			b = new byte[b1.length + b2.length];
			System.arraycopy(b1, 0, b, 0, b1.length);
			System.arraycopy(b2, 0, b, b1.length, b2.length);
		}
		return b;
	}
	
	/**
	 * 前端订阅请求包格式说明
		4个字节 包长度  H
		4个字节 错误代码，为0表示正常返回
		2个字节 msg_type
		剩下的为包的内容
	 * @param market
	 * 			行情类型
	 * @param packtype
	 * 			包类型
	 * @param codestr
	 * 			需要订阅的证券代码信息，格式为 类型|代码 ,类型|代码 ...   例如： 110300|600000,110380|159919
	 * @return
	 * 			订阅请求包
	 */
	public static byte[] getBySecuCodeQuery(short market, short packtype, String codestr) {
		// An empty codestr still yields one empty element, so body_len is 12 and the loop below
		// fails on array[1].
		String[] code_market_array = codestr.split(",");
		// Each item is counted as 8 bytes, which matches a 6-character code plus a 2-byte market;
		// e.g. two codes give 2*8+4 = 20, the 4 being the market and packtype shorts.
		int body_len = code_market_array.length * 8 + 4;
		
		StructRequest request = new StructRequest();
		request.writeInt(body_len);	//包长度
		request.writeInt(0);		//错误代码，为0表示正常返回
		request.writeShort(2);		//msg_type:消息类型；2：报价订阅
		
		request.writeShort(market);		//需要订阅的行情类型 110000：实时行情；110100：K线；110300：报价；110400：个股分析；110380：时分图
		request.writeShort(packtype);	// 0：订阅；1：退阅；2：清空阅码表，为 2 时后面的包内容为 0 个字节，即没有后面的内容为了
		//方便处理，就算没有包内容，我们也留着，写包尾为 0 的数据
		
		//对于市场，我们定义其为：
		//SH_MARKET = 1;			//上海证券市场
		//SZ_MARKET = 2;			//深圳证券市场
		//HK_MARKET = 3;			//港股证券市场
		//USA_MARKET = 4;			//美股证券市场
		
		if(code_market_array != null && code_market_array.length > 0) {
			for(int i = 0; i < code_market_array.length; i++) {
				String code_market_item = code_market_array[i];
				if(code_market_item != null) {
					// The bar must be escaped because split takes a regex; an item without a bar
					// makes array[1] throw ArrayIndexOutOfBoundsException, and a non-numeric type
					// makes valueOf throw NumberFormatException.
					String[] array = code_market_item.split("\\|");
					if(array != null && array.length > 0) {
						int market_t = Integer.valueOf(array[0]);
						// Code is written before its market, the reverse of the order in the
						// codestr text.
						request.writeString2(array[1]);
						request.writeShort(market_t);
					}
				}
			}
		}
		
		return request.getBytes();
	}

	/**
	 * 获取实时报价最新行情请求，请求的证券代码和市场固定写在方法内，参数未被使用
	 * @param code
	 * 			证券代码
	 * @param market
	 * 			市场
	 * @return
	 * 			最新行情请求
	 */
	public static byte[] getRealtimeQuote(String code, byte market) {
		// 16 = two entries of 6-byte code plus 2-byte market, so both codes must stay 6
		// characters.
		int body_len = 16; //包长度
		int error_code = 0;//错误代码，为0表示正常返回
		short msg_type = 1;	//消息类型；1：报价
		String zqmd = "600000";
		String zqmdx = "800000";
		short market1 = 1;
		short market2 = 0;
		
		StructRequest request = new StructRequest();
		request.writeInt(body_len);	//包长度
		request.writeInt(error_code);		//错误代码，为0表示正常返回
		request.writeShort(msg_type);		//msg_type:消息类型；1：报价
		request.writeString2(zqmd);
		request.writeShort(market1);		//证券代码1的市场
		
		request.writeString2(zqmdx);
		request.writeShort(market2);		//证券代码N的市场
	
		byte[] arr = request.getBytes();
		System.err.println("len is " + arr.length);
		for(byte x : arr) {
			System.err.println(x);
		}
		return request.getBytes();
	}
	
	/**
		K线结构说明
		
		每个请求包的头部 4 个字节（I）为包的长度，随后 4 个字节（I）为状态（0 代表网络状态正常，0 以外联通 GMQS 服务器出错），再随后
		为包的类型 2 个字节（H），最后为包的内容，最后内容对不同的请求包是不一样的。
		通过 socket 请求的包结构如下：
		包长度 I + 状态码 I + 包类型 H + 包内容 BLOB
	
	 * @param code
	 * 			证券代码，例如 600000
	 * @param market
	 * 			市场
	 * @param period
	 * 			周期
	 * @param startIdx
	 * 			起始位置
	 * @param nums
	 * 			k线数目，表示从起始位置开始取 k 线的数目
	 * @return
	 */
	public static byte[] getKlineQuote(String code, short market, short period, int startIdx, int nums) {
		StructRequest request = new StructRequest();
		// 28 is the length the server expects for this body and must be kept in step with the
		// fields written below.
		request.writeInt(28); //包长度
		request.writeInt(0);	//状态码
		request.writeByte(1);	//业务主命令码 0x1, k 线信息，0x2，0x64为分钟k线数据
		// Writes a 2-byte length of 6 followed by the UTF-8 bytes as given; the code is neither
		// padded nor cut to 6.
		request.writeString(code, 6);	//证券代码，固定 6 个字节
		request.writeShort(market);	 //市场。参考通用枚举定义.ZBS_MARKET
		request.writeShort(period);	 //周期。
		//0x01：1 分钟K线
		//0x02：5分钟K线
		//0x03：15分钟K线
		//0x04：30分钟K线
		//0x05：时K线
		//0x06：日K线
		//0x07：周K线
		//0x08：月K线
		//0x09：季K线
		//0x0A：年K线
		request.writeInt(startIdx); //起始位置，为负数是当作当前时间后的数据位置，
		//为正数时，为从原数据文件的开头位置算起，方便补历史数据时使用。
		request.writeInt(nums); //k 线数目，表示从起始位置开始取 k线的数目

		return request.getBytes();
	}

	/**
	 * 获取实时的分笔明细
	 * @param code
	 * 			证券代码
	 * @param market
	 * 			市场
	 * @return
	 * 			分笔明细
	 */
	public static byte[] getTickQuote(String code, short market) {
		StructRequest request = new StructRequest();
		request.writeInt(18); //包长度
		request.writeInt(0);	//状态码
		request.writeByte(1);	//业务主命令码
		request.writeString(code, 6);	//证券代码，固定 6 个字节
		request.writeShort(market);	 //市场。参考通用枚举定义.ZBS_MARKET

		return request.getBytes();
	}
	/**
	 * 证券类型查询包
	 * @param type
	 * 			1：A股 2：基金；3：债券
	 * @param packtype
	 * 			包类型
	 * @param page
	 * 			页码
	 * @param pagesize
	 * 			每页条数
	 * @return
	 * 			证券类型查询包
	 */
	public static byte[] getSecuTypeQuery(short type, short packtype, int page, int pagesize) {
		StructRequest request = new StructRequest();
		request.writeInt(14); //包长度
		request.writeInt(0);	//状态码
		request.writeShort(4);	//业务主命令码
		request.writeShort(type);	// 1：A股 2：基金；3：债券
		request.writeShort(packtype);
		request.writeInt(page);
		request.writeInt(pagesize);
		// The trailing short 1 is counted in the 14-byte length; dropping it changes the length
		// the server sees.
		request.writeShort(1);
		return request.getBytes();
	}

	/**
	 * 证券信息列表查询包
	 * @param market
	 * 			市场枚举，取值：上海(1)、深圳(2)、上海B股(3)、深圳B股(4)、上期所(16)、大商所(28)、郑州所(40)
	 * @return
	 * 			证券信息列表查询包
	 */
	public static byte[] getSecuCodeListQuery(int market) {

		StructRequest request = new StructRequest();
		request.writeInt(2); //包长度
		request.writeInt(0);	//状态码
		request.writeShort(9);	//业务主命令码 9：证券信息列表
		request.writeShort(market);		//市场
		return request.getBytes();
	}
	
	/**
	 * md5包体，目前没有内容
	 * @return
	 */
	private static byte[] packBody() {
		
		return null;
	}
	
	public static byte[] getMd5() {
		StructRequest request = new StructRequest();
		// Length 0 because this message has no body; it produces the same 10 bytes as the header
		// getMd5Request would build.
		request.writeInt(0); //包长度
		request.writeInt(0);	//状态码
		request.writeShort(10);	//业务主命令码
		return request.getBytes();
	}

	/**
	 * md5包头
	 * @return
	 */
	private static byte[] packHeader(int size, short msgType) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] body = null;
		try {
			// ByteUtil's byte order must match StructRequest's little-endian writes, or the two
			// md5 builders would differ.
			baos.write(ByteUtil.getBytes(size));
			baos.write(ByteUtil.getBytes(0));
			baos.write(ByteUtil.getBytes(msgType));
			body = baos.toByteArray();
		} catch (IOException e) {
			// 出错时返回 null
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return body;
	}
	
}
