/*
 * Downloads the resource at a URL on a background thread into a byte array and delivers it to a
 * callback on the UI thread. doInBackground reads params[0] through an HttpURLConnection in chunks
 * until the end of the stream. Any IOException yields null, which onPostExecute turns into
 * onFailure, while a non-null array goes to onSuccess.
 */
package com.melreno.quote.net;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HNMyBitmapAsyncTask extends AsyncTask<String, Void, byte[]>
{

	/**
	 * 用于各种回调时执行UI界面上的相关操作，如showDialog等。
	 */
	public static interface OnGetBitmapResult
	{
		public void onSuccess(byte[] bitmap);

		public void onFailure();
	}

	private OnGetBitmapResult mCallBack;
	/**
	 * Read chunk of 1024 * 256 = 262144 bytes (256 KiB).
	 */
	private static final int BUFFER_SIZE = 1024 * 256;

	public HNMyBitmapAsyncTask(OnGetBitmapResult callBack)
	{
		this.mCallBack = callBack;
	}

	@Override
	protected byte[] doInBackground(String... params)
	{
		byte[] result = null;
		InputStream in = null;
		HttpURLConnection conn = null;
		ByteArrayOutputStream out = null;
		try
		{
			URL url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			in = conn.getInputStream();
			out = new ByteArrayOutputStream();

			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buffer, 0, BUFFER_SIZE)) != -1)
			{
				out.write(buffer, 0, len);
			}

			// An empty response gives a zero-length array, not null, so it is reported as success.
			result = out.toByteArray();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Errors while closing are only logged and do not discard a result that is already
			// built.
			try
			{
				if (out != null)
				{
					out.close();
				}
				if (in != null)
				{
					in.close();
				}
				if (conn != null)
				{
					conn.disconnect();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}


	/**
	 * 根据结果是否为空回调成功或失败
	 */
	@Override
	protected void onPostExecute(byte[] result)
	{
		if(mCallBack !=null) {
			if(result != null){
				mCallBack.onSuccess(result);
			}else{
				mCallBack.onFailure();
			}

		}
	}

}
