/*
 * Turns ints, shorts and strings into request bytes. The numeric forms write into a fresh
 * StructRequest on every call and return its bytes, so their layout is exactly what writeInt and
 * writeShort produce.
 */
package com.sh.quote.util;

import com.sh.quote.req.StructRequest;

import java.io.UnsupportedEncodingException;

/**
 * 请求包的字节转换, 字节序为小端(低字节在前), 由 StructRequest.writeInt / writeShort 写出
 */
public class ByteUtil {

	/** int -> 4 字节, 小端 */
	public static byte[] getBytes(int v) {
		StructRequest request = new StructRequest();
		request.writeInt(v);
		return request.getBytes();
	}

	/** short -> 2 字节, 小端 */
	public static byte[] getBytes(short v) {
		StructRequest request = new StructRequest();
		request.writeShort(v);
		return request.getBytes();
	}

	/** 字符串按指定字符集编码的字节, 不加长度前缀和填充(证券代码为 6 个 ASCII 字符) */
	public static byte[] getBytes(String s, String charsetName) throws UnsupportedEncodingException {
		return s.getBytes(charsetName);
	}
}
