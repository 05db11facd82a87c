/*
 * Sends an upload through HttpFileUpload instead of a form POST, taking the url, listener, files
 * and text parameters from the first HNWebServiceParams. The raw reply becomes a String and is
 * decrypted when encryption is switched on. Any exception yields null, so the inherited
 * onPostExecute shows its failure toast rather than calling the listener.
 */
package com.melreno.quote.net;

import android.content.Context;

import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.util.HNAesUtil;
import com.melreno.quote.util.LogUtil;

public class HNUploadImgTask extends HNWebServiceTask {

	public HNUploadImgTask(Context context) {
		super(context);
	}

	public HNUploadImgTask(Context context,boolean isShowProgress) {
		super(context);
		this.isShowProgress = isShowProgress;
	}

	@Override
	protected String doInBackground(HNWebServiceParams... params) {
		String text = null;
		try{
			HttpFileUpload upload = new HttpFileUpload(params[0].url);
			// Stored before sending so that onPostExecute can deliver the reply to it even though
			// it has no access to params.
			onResultListener = params[0].listener;
			upload.fileparams = params[0].images;
			upload.textParams = params[0].textParams;
			byte[] result = upload.send();
			// Decodes the reply with the platform default charset.
			text = new String(result);
			LogUtil.i("HNUploadImgTask: return: url=" + upload.location + ",text=" + text);

			if (HNAesUtil.passYesOrNo.equals("yes")) {
				// 解密
				text = HNAesUtil.decrypt(text);
				LogUtil.i("解密后: return:url=" + upload.location
						+ ",text=" + text);
			}

		}catch (Exception e){
			e.printStackTrace();
			text = null;
		}

		return text;
	}

}
