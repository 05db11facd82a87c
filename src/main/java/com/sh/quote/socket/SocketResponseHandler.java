/*
 * Base callback for quote-socket replies; subclasses override onSuccess or onFailure. sendSuccess
 * and sendFailure post the call through a Handler bound to the main looper, so an override reached
 * that way runs on the main thread.
 */
package com.sh.quote.socket;

import android.os.Handler;
import android.os.Looper;

/**
 * 行情socket回调，onSuccess/onFailure 都在主线程执行
 */
public class SocketResponseHandler {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 收到应答包体（不含包头） */
	public void onSuccess(byte[] body) {
	}

	/** 连接、读写失败或服务器返回错误状态 */
	public void onFailure(Throwable error, String content) {
	}

	void sendSuccess(final byte[] body) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(body);
			}
		});
	}

	void sendFailure(final Throwable error, final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(error, content);
			}
		});
	}
}
