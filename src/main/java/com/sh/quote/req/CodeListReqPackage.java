/*
 * Builds the byte request for one market's code list. packBody encodes the market,
 * getCodeListRequest uses the body's size as the length field, packHeader writes length, sender
 * and message type 9, and mergeByte puts the header before the body. No state is kept between
 * calls, so each call builds a fresh array.
 */
package com.sh.quote.req;

import com.sh.quote.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CodeListReqPackage
{
	public static byte[] getCodeListRequest(short market)
	{
		// If packBody fails and returns null, the length stays 0 and the request is just the
		// header.
		int msgLength = 0;
		short msgType = 9;
		byte[] body = packBody(market);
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
		// A null header makes the whole request null, and a null body gives a copy of the header
		// alone.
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
			// The length field counts only the body's bytes, not the header's own.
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
	private static byte[] packBody(short market)
	{
		// The body holds only the market value, encoded by ByteUtil.
		ByteArrayOutputStream bodyStream = null;
		byte[] bodyBytes = null;
		try
		{
			bodyStream = new ByteArrayOutputStream();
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
