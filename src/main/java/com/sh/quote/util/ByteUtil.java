package com.sh.quote.util;

import java.io.UnsupportedEncodingException;

/**
 * 请求包的字节转换, 字节序为小端(低字节在前), 与 StructRequest.writeInt / writeShort 相同
 */
public class ByteUtil {

	/** int -> 4 字节, 小端 */
	public static byte[] getBytes(int v) {
		return new byte[] { (byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24) };
	}

	/** short -> 2 字节, 小端 */
	public static byte[] getBytes(short v) {
		return new byte[] { (byte) v, (byte) (v >>> 8) };
	}

	/** 字符串按指定字符集编码的字节, 不加长度前缀和填充(证券代码为 6 个 ASCII 字符) */
	public static byte[] getBytes(String s, String charsetName) throws UnsupportedEncodingException {
		return s.getBytes(charsetName);
	}
}
