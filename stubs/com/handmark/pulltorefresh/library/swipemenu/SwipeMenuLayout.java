// Stand-in for the app's own swipe-menu addition to the PullToRefresh library: the row view of a
// SwipeMenuListView. It holds the adapter's row (content) and, hidden past its right edge, the menu
// buttons; sliding moves the content left by up to the menu width and brings the buttons in.
package com.handmark.pulltorefresh.library.swipemenu;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class SwipeMenuLayout extends FrameLayout {

	private final SwipeMenu menu;
	private final LinearLayout menuView;
	private final int menuWidth;
	private View contentView;
	private int position;
	/** How far the content is slid left, 0..menuWidth. */
	private int offset;
	private boolean open;
	private ValueAnimator animator;

	@SuppressWarnings("deprecation")
	SwipeMenuLayout(View content, SwipeMenu menu, final SwipeMenuListView listView) {
		super(listView.getContext());
		this.menu = menu;
		menuView = new LinearLayout(getContext());
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		int width = 0;
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			button.setBackgroundDrawable(item.getBackground());
			if (item.getIcon() != 0) {
				button.setImageResource(item.getIcon());
			}
			button.setScaleType(ImageView.ScaleType.CENTER);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			width += item.getWidth();
		}
		menuWidth = width;
		setContentView(content);
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		slideTo(0);
	}

	/** True while the menu is open or partly shown. */
	public boolean isOpen() {
		return open || offset > 0;
	}

	View getContentView() {
		return contentView;
	}

	/** Puts the adapter's row in place, keeping the row's own height if it set one. */
	void setContentView(View content) {
		if (content == contentView) {
			return;
		}
		if (contentView != null) {
			removeView(contentView);
		}
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		ViewGroup.LayoutParams old = content.getLayoutParams();
		int height = old != null && old.height >= 0 ? old.height : LayoutParams.WRAP_CONTENT;
		contentView = content;
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		content.setTranslationX(-offset);
	}

	SwipeMenu getMenu() {
		return menu;
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	int getMenuWidth() {
		return menuWidth;
	}

	int getOffset() {
		return offset;
	}

	void slideTo(int value) {
		offset = Math.max(0, Math.min(menuWidth, value));
		contentView.setTranslationX(-offset);
		menuView.setTranslationX(menuWidth - offset);
	}

	void smoothOpenMenu() {
		open = true;
		animateTo(menuWidth);
	}

	void smoothCloseMenu() {
		open = false;
		animateTo(0);
	}

	/** Closes at once, without animation (used when the row view is reused). */
	void closeMenu() {
		stopAnimation();
		open = false;
		slideTo(0);
	}

	void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	private void animateTo(int target) {
		stopAnimation();
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				slideTo((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
