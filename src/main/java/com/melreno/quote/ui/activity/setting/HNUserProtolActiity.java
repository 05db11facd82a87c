/*
 * Shows a bundled HTML page in a WebView, with an image that closes the screen. It extends plain
 * Activity rather than HNBaseActivity, so it has no shared title bar.
 */
package com.melreno.quote.ui.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.melreno.quote.app.R;

public class HNUserProtolActiity extends Activity{
	
	private ImageView iv_userprotol;
	private WebView wv_userprotol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hn_activity_setting_userprotol);
		iv_userprotol = (ImageView) findViewById(R.id.iv_userprotol);
		wv_userprotol = (WebView) findViewById(R.id.wv_userprotol);
		
		wv_userprotol.loadUrl("file:///android_asset/b.html");
		
		iv_userprotol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing returns to whichever screen opened this one.
				finish();
			}
		});
		
		
	}

}
