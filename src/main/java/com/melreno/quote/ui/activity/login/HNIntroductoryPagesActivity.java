/*
 * First-run guide screen: a ViewPager of full-screen coloured text pages built in code, with the
 * start button shown only on the last page. Tapping the button writes the preference, opens
 * HNLoginActivity and finishes this activity, so Back does not lead to the guide again.
 */
package com.melreno.quote.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.util.HNPreferencesUtil;

/**
 * 首次启动的引导页: a few pages in a ViewPager; the last shows "立即体验", which marks the guide as
 * seen (pref "guided_activity" false, read by HNSplashActivity) and opens the login screen.
 */
public class HNIntroductoryPagesActivity extends HNBaseActivity {

	/**
	 * PAGE_COLORS is indexed with the same position as PAGE_TEXTS, so it needs at least as many
	 * entries; the page count comes from PAGE_TEXTS alone.
	 */
	private static final String[] PAGE_TEXTS = { "模拟炒股\n零风险练手", "私募基金经理选拔赛\n赢取丰厚奖品", "实时行情\n随时买卖" };
	private static final String[] PAGE_COLORS = { "#C70C1E", "#F98F12", "#2E7D32" };

	private ViewPager vp_guide;
	private Button btn_guide_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_guide);
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		btn_guide_start = (Button) findViewById(R.id.btn_guide_start);

		vp_guide.setAdapter(new GuideAdapter());
		// onPageSelected fires only on a page change, so the button's state on the first page is
		// whatever the layout gives it.
		vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages the button shows only at position 2 and hides again on swiping
				// back.
				btn_guide_start.setVisibility(position == PAGE_TEXTS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_guide_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HNPreferencesUtil.setPref("guided_activity", false);
				startActivity(new Intent(HNIntroductoryPagesActivity.this, HNLoginActivity.class));
				// Finishing removes the guide from the back stack before the login screen shows.
				finish();
			}
		});
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return PAGE_TEXTS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the TextView itself, so identity is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(HNIntroductoryPagesActivity.this);
			page.setText(PAGE_TEXTS[position]);
			page.setTextColor(Color.WHITE);
			page.setTextSize(26);
			page.setGravity(Gravity.CENTER);
			page.setBackgroundColor(Color.parseColor(PAGE_COLORS[position]));
			// The page fills the pager; destroyItem removes this same view once it leaves the
			// range the pager keeps.
			container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
