package com.sh.quote.req;

import com.sh.quote.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 分时图请求包
 *
 */
public class TrendReqPackage {

	/**
	 * 请求最新分时图，包括今天以及今天以前的分时数据(1个或多个)
	 * @param code
	 * 			证券代码
	 * @param market
	 * 			市场
	 * @return
	 * 			分时请求包（包头和包体）
	 */
	public static byte[] doRequest(String code, short market) {
		int body_len = 0;
		short msg_type = 7;	//消息类型；7：分钟数据
		byte[] bodys = packBody(code, market);
		// A null body from an IOException gives length 0, and mergeByte then returns the header
		// alone.
		if(bodys != null) {
			body_len = bodys.length;
		}
		byte[] headers = packHeader(body_len, msg_type);
		
		return mergeByte(headers, bodys);
	}

	/**
	 * 合并头部和包体的内容
	 * @param b1
	 * 				头部
	 * @param b2
	 * 				包体
	 * @return
	 * 				头部和包体
	 */
	private static byte[] mergeByte(byte[] b1, byte[] b2) {
		byte[] b = null;
		// A header-only packet is returned when the body is null; a null header yields null.
		if(b1 != null) {
			if(b2 != null) {
				b = new byte[b1.length + b2.length];
				System.arraycopy(b1, 0, b, 0, b1.length);
				System.arraycopy(b2, 0, b, b1.length, b2.length);
			} else {
				b = new byte[b1.length];
				System.arraycopy(b1, 0, b, 0, b1.length);
			}
		}
		
		return b;
	}
	
	/**
	 * 包头
	 * @param size
	 * 			包体长度
	 * @param msgType
	 * 			消息类型; 7:分钟数据
	 * @return
	 */
	private static byte[] packHeader(int size, short msgType) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] body = null;
		try {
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
	
	/**
	 * 包体<br>
	 * 证券代码（gbk 编码）<br>
	 * 2个字节 市场
	 * @return
	 * 			包体
	 */
	private static byte[] packBody(String stkcode, short market) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] body = null;
		try {
			// The code is written in GBK with no length prefix, so the server must know its size;
			// the 2-byte market follows directly.
			baos.write(ByteUtil.getBytes(stkcode, "gbk"));
			baos.write(ByteUtil.getBytes(market));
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
