/*
 * Builds a type-1 request for one code in one market. packBody writes the code in GBK followed by
 * the market, packHeader writes a header sized by that body, and mergeByte joins them with the
 * header first.
 */
package com.sh.quote.req;

import com.sh.quote.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RealTimeReqPackage
{
	public static byte[] getRealTimeRequest(String code, short market)
	{
		// The length stays 0 only if packBody returns null, and then the request is the header
		// alone.
		int msgLength = 0;
		short msgType = 1;
		byte[] body = packBody(code, market);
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
		// A null header gives null, and a null body gives a copy of the header alone.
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
			// The length field excludes the header's own bytes.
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
	private static byte[] packBody(String stkcode, short market)
	{
		ByteArrayOutputStream bodyStream = null;
		byte[] bodyBytes = null;
		try
		{
			bodyStream = new ByteArrayOutputStream();
			// The code is written before the market, so where the market sits depends on how many
			// bytes the GBK encoding of the code takes.
			bodyStream.write(ByteUtil.getBytes(stkcode, "gbk"));
			bodyStream.write(ByteUtil.getBytes(market));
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
		return bodyBytes;
	}
}
