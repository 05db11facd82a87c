/*
 * Builds two kinds of sorted requests: type 2 for an explicit list of codes with their markets,
 * and type 4 for a page of entries filtered by a list of short values. Each public method packs a
 * body with the matching packBody overload, writes a header whose length field is that body's
 * size, and joins them with mergeByte. Both bodies start with the sort field and then the sort
 * direction.
 */
package com.sh.quote.req;

import com.sh.quote.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FenleiReqPackage
{
	/**
	 * codeWithMarket is a comma-separated list of market|code items, such as "1|A,2|B". A null
	 * string throws NullPointerException inside packBody.
	 */
	public static byte[] getFenleiByCodeRequest(short sortField, short sortDirect, String codeWithMarket)
	{
		int msgLength = 0;
		short msgType = 2;
		byte[] body = packBody(sortField, sortDirect, codeWithMarket);
		if (body != null)
		{
			msgLength = body.length;
		}
		byte[] header = packHeader(msgLength, msgType);
		return mergeByte(header, body);
	}

	/**
	 * page and pageSize become the seqNo and dataCount fields. A null or empty zqlbList leaves the
	 * body null, so only a header with length 0 is returned.
	 */
	public static byte[] getFenleiByTypeRequest(short sortField, short sortDirect, int page, int pageSize,
			ArrayList<String> zqlbList)
	{
		int msgLength = 0;
		short msgType = 4;
		byte[] body = packBody(sortField, sortDirect, page, pageSize, zqlbList);
		if (body != null)
		{
			msgLength = body.length;
		}
		byte[] header = packHeader(msgLength, msgType);
		return mergeByte(header, body);
	}

	/** 拼接头部字节数组与体部字节数组 */
	private static byte[] mergeByte(byte[] headerBytes, byte[] bodyBytes)
	{
		// A null header makes the result null, and a null body gives a copy of the header alone.
		byte[] mArray = null;
		if (headerBytes != null)
		{
			if (bodyBytes != null)
			{
				mArray = new byte[headerBytes.length + bodyBytes.length];
				System.arraycopy(headerBytes, 0, mArray, 0, headerBytes.length);
				System.arraycopy(bodyBytes, 0, mArray, headerBytes.length, bodyBytes.length);
			}
			else
			{
				mArray = new byte[headerBytes.length];
				System.arraycopy(headerBytes, 0, mArray, 0, headerBytes.length);
			}
		}
		return mArray;
	}

	/** 请求头字节数组 */
	private static byte[] packHeader(int msgLength, short msgType)
	{
		byte[] headerBytes = null;
		ByteArrayOutputStream headerStream = null;
		try
		{
			// 包体长度(4)+包发送方(4)+包类型(2)
			headerStream = new ByteArrayOutputStream();
			// 包体长度
			headerStream.write(ByteUtil.getBytes(msgLength));
			// 发送方
			headerStream.write(ByteUtil.getBytes(0));
			// 消息类型
			headerStream.write(ByteUtil.getBytes(msgType));
			// The length field covers the body alone.
			headerBytes = headerStream.toByteArray();
		}
		catch (IOException e1)
		{
		}
		finally
		{
			try
			{
				headerStream.close();
			}
			catch (IOException e2)
			{
				e2.printStackTrace();
			}
		}
		return headerBytes;
	}

	/** 请求体字节数组 */
	private static byte[] packBody(short sortField, short sortDirect, String codeWithMarket)
	{
		String[] code_market_array = codeWithMarket.split(",");
		byte[] bodyBytes = null;
		// An empty string splits into one empty item, which the loop skips, so the body then holds
		// only the two sort values.
		if (code_market_array != null && code_market_array.length != 0)
		{
			int arrayLen = code_market_array.length;
			byte[] returnBytes = new byte[8 * arrayLen + 4];
			ByteArrayOutputStream bodyStream = null;
			bodyStream = new ByteArrayOutputStream();
			try
			{
				bodyStream.write(ByteUtil.getBytes(sortField));
				bodyStream.write(ByteUtil.getBytes(sortDirect));
				if (code_market_array != null && code_market_array.length > 0)
				{
					for (int i = 0; i < code_market_array.length; i++)
					{
						String code_market_item = code_market_array[i];
						if (code_market_item != null)
						{
							// 每项格式: 市场|代码
							String[] array = code_market_item.split("\\|");
							// Items with no "|" are skipped without notice, and so is an item like
							// "1|", because split drops the trailing empty part. For "1|A" the
							// array is ["1","A"]: the GBK bytes of "A" are written first and
							// market 1 after them, the reverse of the item's order.
							if (array != null && array.length > 1)
							{
								// A market that is not numeric or is out of short range throws
								// NumberFormatException. The IOException handler does not catch
								// it, so it reaches the caller.
								short market = Short.valueOf(array[0]);
								bodyStream.write(ByteUtil.getBytes(array[1], "gbk"));
								bodyStream.write(ByteUtil.getBytes(market));
							}
						}
					}
				}
				bodyBytes = bodyStream.toByteArray();
			}
			catch (IOException e1)
			{
			}
			finally
			{
				try
				{
					bodyStream.close();
				}
				catch (IOException e2)
				{
					e2.printStackTrace();
				}
			}
		}
		return bodyBytes;
	}

	/** 请求体字节数组 */
	private static byte[] packBody(short sortField, short sortDirect, int seqNo, int dataCount,
			ArrayList<String> zqlbList)
	{
		byte[] bodyBytes = null;
		if (zqlbList != null && zqlbList.size() != 0)
		{
			int arrayLen = 14;
			byte[] returnBytes = new byte[arrayLen];
			ByteArrayOutputStream bodyStream = null;
			bodyStream = new ByteArrayOutputStream();
			try
			{
				// The fixed fields go out in order: sortField, sortDirect, seqNo, dataCount. After
				// them comes one short per list entry, in list order.
				bodyStream.write(ByteUtil.getBytes(sortField));
				bodyStream.write(ByteUtil.getBytes(sortDirect));
				bodyStream.write(ByteUtil.getBytes(seqNo));
				bodyStream.write(ByteUtil.getBytes(dataCount));
				for (int i = 0; i < zqlbList.size(); i++)
				{
					String zqlbStr = zqlbList.get(i);
					// Each entry must parse as a short, or NumberFormatException goes up to the
					// caller.
					short zqlb = Short.valueOf(zqlbStr);
					bodyStream.write(ByteUtil.getBytes(zqlb));
				}
				bodyBytes = bodyStream.toByteArray();
			}
			catch (IOException e1)
			{
			}
			finally
			{
				try
				{
					bodyStream.close();
				}
				catch (IOException e2)
				{
					e2.printStackTrace();
				}
			}
		}
		return bodyBytes;
	}
}
