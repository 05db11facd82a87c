package com.sh.quote.socket;

import com.melreno.quote.util.HNPreferencesUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 行情socket请求：每次run()新开一个短连接，发送请求包，读取一个应答包后关闭。
 * 应答包头（大端）：包体长度(4)+状态(4, 0为成功)+包类型(2)，其后为包体。
 * 地址取自 getHQServer 存入的 socket_ip / socket_port。
 */
public class CSocket implements Runnable {

	/** 尚未取到 getHQServer 应答时使用的地址 */
	private static final String DEFAULT_IP = "127.0.0.1";
	private static final int DEFAULT_PORT = 9068;

	private volatile byte[] byteArr;
	private final SocketResponseHandler handler;

	public CSocket(byte[] request, SocketResponseHandler handler) {
		this.byteArr = request;
		this.handler = handler;
	}

	public CSocket(SocketResponseHandler handler) {
		this(null, handler);
	}

	public void setByteArr(byte[] byteArr) {
		this.byteArr = byteArr;
	}

	@Override
	public void run() {
		byte[] request = byteArr;
		Socket socket = new Socket();
		try {
			if (request == null) {
				throw new IOException("no request");
			}
			String ip = HNPreferencesUtil.getPref("socket_ip");
			if (ip == null || ip.trim().equals("")) {
				ip = DEFAULT_IP;
			}
			int port = (Integer) HNPreferencesUtil.get("socket_port", DEFAULT_PORT);
			socket.connect(new InetSocketAddress(ip.trim(), port), 10000);
			socket.setSoTimeout(20000);
			OutputStream out = socket.getOutputStream();
			out.write(request);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			int bodyLen = in.readInt();
			int status = in.readInt();
			in.readShort();
			byte[] body = new byte[bodyLen];
			in.readFully(body);
			if (status == 0) {
				handler.sendSuccess(body);
			} else {
				handler.sendFailure(new IOException("status " + status), "行情服务器返回错误：" + status);
			}
		} catch (Exception e) {
			handler.sendFailure(e, "行情连接失败：" + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
