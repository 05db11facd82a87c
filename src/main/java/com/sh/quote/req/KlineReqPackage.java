/*
 * Builds a type-8 request for one code. packBody encodes the code in GBK, then market, zq, seqno
 * and num in that order. packHeader writes a header whose length field equals that body's size,
 * and mergeByte places the header before the body.
 */
package com.sh.quote.req;

import com.sh.quote.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class KlineReqPackage
{
	/**
	 * seqno and num are passed through with no range check, so any int, negative ones included, is
	 * encoded as given.
	 */
	public static byte[] doRequest(String code, short market, short zq, int seqno, int num)
	{
		int msgLength = 0;
		short msgType = 8;
		byte[] body = packBody(code, market, zq, seqno, num);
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
	private static byte[] packBody(String stckCode, short market, short zq, int seqno, int num)
	{
		byte[] returnBytes = new byte[18];
		ByteArrayOutputStream bodyStream = null;
		byte[] bodyBytes = null;
		try
		{
			// The code bytes come first, so the market and the later fields begin right after
			// however many bytes the GBK encoding of the code produced.
			bodyStream = new ByteArrayOutputStream();
			bodyStream.write(ByteUtil.getBytes(stckCode, "gbk"));
			bodyStream.write(ByteUtil.getBytes(market));
			bodyStream.write(ByteUtil.getBytes(zq));
			bodyStream.write(ByteUtil.getBytes(seqno));
			bodyStream.write(ByteUtil.getBytes(num));
			// If any step raises an IOException, bodyBytes stays null and the request becomes a
			// header with length 0.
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
