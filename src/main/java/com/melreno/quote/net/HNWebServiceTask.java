/*
 * Posts a request body to a URL and hands the text reply to a listener on the UI thread,
 * encrypting the body and decrypting the reply when HNAesUtil.passYesOrNo reads "yes". The URL,
 * body and listener come from the first HNWebServiceParams. doInBackground stores the listener in
 * a field that onPostExecute later reads. Any failure leaves the result null, which onPostExecute
 * reports with a toast instead of calling the listener. The progress dialog is shown before the
 * run when enabled and dismissed on completion or cancellation.
 */
package com.melreno.quote.net;

import android.content.Context;
import android.widget.Toast;

import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.util.HNAesUtil;
import com.melreno.quote.util.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

public class HNWebServiceTask extends HNHttpTask<HNWebServiceParams>{

	public interface OnResultListener {

		public void onGetResult(String text);
	}

	protected OnResultListener onResultListener;
	/**
	 * Package-private so the upload subclass can set it directly; the dialog is shown by default.
	 */
	boolean isShowProgress = true;

	public HNWebServiceTask(Context context) {
		super(context);
		this.context = context;
	}

	public HNWebServiceTask(Context context, boolean isShowProgress) {
		super(context);
		this.isShowProgress = isShowProgress;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {

		if (isShowProgress && progress != null)
			progress.show();
	}

	@Override
	protected String doInBackground(HNWebServiceParams... params) {

		String text = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader bf = null;

		try {
			// Saved here on the worker thread because onPostExecute only receives the result
			// string.
			onResultListener = params[0].listener;

			String urlString = params[0].url;
			String jsonDatas = params[0].jsonDatas;

			if (HNAesUtil.passYesOrNo.equals("yes")) {
				// 加密

				LogUtil.d("加密前：send:url=" + urlString + ",jsonDatas="
						+ jsonDatas);
				jsonDatas = HNAesUtil.encrypt(jsonDatas);
			}

			URL url = new URL(urlString); // 创建URL对象
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 打开链接
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST"); // 设置请求方法为post
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8"); // 设置输入输出流的类型
			// The length counts UTF-8 bytes, not characters, matching the bytes written below; for
			// example, a two-character Chinese body is 6 bytes. A null body throws here and ends
			// up as a null result.
			conn.setRequestProperty("Content-Length",
					Integer.toString(jsonDatas.getBytes("utf-8").length));
			conn.setUseCaches(false); // 取消缓存
			conn.setDoInput(true);
			conn.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(jsonDatas.getBytes("utf-8")); // 传递参数
			wr.flush();
			wr.close();
			is = conn.getInputStream(); // 获取输入流，取得调用webservice返回的结果
			// Reads with the platform default charset, although the request declares UTF-8.
			isr = new InputStreamReader(is);
			bf = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			char[] chars = new char[1024];
			int len = 0;
			// read returns -1 at the end of the stream; any non-negative count is appended.
			while ((len = bf.read(chars)) >= 0) {
				sb.append(chars, 0, len);
			}
			text = sb.toString();
			conn.disconnect();

			if (HNAesUtil.passYesOrNo.equals("yes")) {
				// 解密
				text = HNAesUtil.decrypt(text);
				LogUtil.i("解密后: return:url=" + url + ",text=" + text);
			}
		} catch (UnknownHostException e) {
			// Each caught exception is only logged, leaving text null so onPostExecute takes the
			// failure path.
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bf != null) {
					bf.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (is != null) {
					is.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return text;
	}

	@Override
	protected void onPostExecute(String result) {

		// Dismissed whether or not isShowProgress let it be shown.
		if (progress != null) {
			progress.dismiss();
		}

		if (result != null) {
			// A non-null reply is dropped without notice when the context or the listener is
			// missing.
			if (context != null) {
				if (onResultListener != null) {
					onResultListener.onGetResult(result);
				}
			}
		} else {

			// An empty reply still counts as success; only a null result from a failure reaches
			// this toast.
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		if (progress != null) {
			progress.dismiss();
		}
	}
}
