/*
 * Builds a type-10 request that is only a header. packBody returns null, so getMd5Request writes a
 * length of 0, and mergeByte returns a copy of the header.
 */
package com.sh.quote.req;

import com.sh.quote.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MD5ReqPackage
{
	public static byte[] getMd5Request()
	{
		int msgLength = 0;
		short msgType = 10;
		byte[] body = packBody();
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
		// A null header makes the whole request null. The null body from packBody takes the
		// header-only branch.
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
			// Length and sender are both 0 for this request; only the type field is non-zero.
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
	private static byte[] packBody()
	{
		// This null return is why getMd5Request sends a header with no body.
		return null;
	}
}
