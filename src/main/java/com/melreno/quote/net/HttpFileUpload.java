/*
 * Builds a multipart/form-data POST body by hand and returns the whole response body. The caller
 * sets location and, optionally, textParams and fileparams before calling send. Text parts are
 * written first, then one part per file streamed from disk; each part opens with the boundary line
 * and the body ends with the closing boundary. Either map may be null, which just leaves its parts
 * out.
 */
package com.melreno.quote.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 方式上传文本字段和文件
 */
public class HttpFileUpload {

	private static final String CRLF = "\r\n";

	/** 上传地址 */
	public String location;
	/** 文本字段: 字段名 -> 值 */
	public Map<String, String> textParams;
	/** 文件字段: 字段名 -> 本地文件路径 */
	public Map<String, String> fileparams;

	public HttpFileUpload(String url) {
		this.location = url;
	}

	/**
	 * 发送请求
	 *
	 * @return 服务器返回的内容
	 * @throws Exception 网络错误, 文件读取错误, 或 HTTP 状态码 >= 400
	 */
	public byte[] send() throws Exception {
		// A random boundary per request, with the dashes stripped, so it is unlikely to occur
		// inside any part's content.
		String boundary = "----HNUpload" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
		try {
			// Connecting and reading each time out after 20 seconds, so send fails with an
			// exception instead of waiting without limit.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (textParams != null) {
				for (Map.Entry<String, String> e : textParams.entrySet()) {
					out.write(("--" + boundary + CRLF
							+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF
							+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF).getBytes("UTF-8"));
					// String.valueOf turns a null value into the text "null" instead of failing.
					out.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
					out.write(CRLF.getBytes("UTF-8"));
				}
			}
			if (fileparams != null) {
				for (Map.Entry<String, String> e : fileparams.entrySet()) {
					// If the path does not exist, FileInputStream throws; the exception leaves
					// send, and the outer finally still disconnects.
					File file = new File(e.getValue());
					out.write(("--" + boundary + CRLF
							+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName() + "\"" + CRLF
							+ "Content-Type: " + contentType(file.getName()) + CRLF + CRLF).getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write(CRLF.getBytes("UTF-8"));
				}
			}
			// The closing boundary is the boundary followed by two dashes; without it the body has
			// no end marker.
			out.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Any status of 400 or above ends in an IOException naming the status and location, so
			// an error response body is never read.
			int status = conn.getResponseCode();
			if (status >= 400) {
				throw new IOException("HTTP " + status + " from " + location);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				copy(in, bos);
				return bos.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String contentType(String fileName) {
		// Matched by extension after lowercasing: "IMG.JPEG" gives image/jpeg, "a.png" gives
		// image/png, and anything else, such as "a.gif", gives application/octet-stream.
		String name = fileName.toLowerCase();
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		return "application/octet-stream";
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		// Copies in 8 KB chunks until read returns -1. Neither stream is closed here, so callers
		// close them.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
