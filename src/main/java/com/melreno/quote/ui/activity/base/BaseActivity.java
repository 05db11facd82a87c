/*
 * Base class for action-bar screens. It puts a custom title bar into the support action bar in
 * four layouts, and sends clicks on its buttons through one onClick switch to overridable hooks.
 * All hooks do nothing except back, which finishes the activity; cancel and addstock are wired
 * directly to their buttons rather than through onClick. It also records the action-bar height
 * when created, and it hides the soft keyboard on touches the views leave unhandled, but only
 * after a subclass assigns mImm.
 */
package com.melreno.quote.ui.activity.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melreno.quote.app.R;

/**
 * 所有activity的基类
 * 
 */
public class BaseActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * 获取actionBar
     */
    protected ActionBar bar;

    /**
     * Never assigned here, so keyboard hiding in onTouchEvent stays off until a subclass sets it.
     */
    protected InputMethodManager mImm;

    /**
     * setCustomStockInfoActionBar takes a parameter of the same name, which shadows this field, so
     * that method never reads the field's value.
     */
    protected int mThemeId = -1;

    /**
     * Filled in onCreate by getActionBarHeight, which falls back to the theme's actionBarSize when
     * the bar has not been measured yet.
     */
    protected int actionBarHeight;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Runs before any layout pass, when the bar's measured height is usually 0, so the theme
        // fallback in getActionBarHeight normally supplies the value.
        actionBarHeight = getActionBarHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach this method. If a keyboard was actually hidden,
        // the event is consumed and the superclass never sees it.
        if (mImm != null) {
            if (mImm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * These lifecycle overrides only call the superclass and exist as places for subclasses to
     * hook in.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 设置Action bar
     */
    protected void setCustomActionBar(String title, boolean isShowLeft, boolean isShowRight1,
            boolean isShowRight2) {

        // Builds the standard title bar. The left side shows either the back button or the mystock
        // button, never both, and isShowRight1 controls the search button. The refresh button gets
        // a listener but keeps whatever visibility the layout gives it.
        ActionBar.LayoutParams lp = null;
        View viewTitleBar;

        /**
         * Set actionbar custom view
         */
        lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // Inflated with no parent, so the size comes from lp when it is passed to setCustomView.
        viewTitleBar = getLayoutInflater().inflate(R.layout.commn_title_bar, null);

        // Hides the home icon and the built-in title so that only the custom view shows; elevation
        // 0 removes the bar's shadow.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setCustomView(viewTitleBar, lp);

        TextView textView = (TextView) viewTitleBar.findViewById(R.id.title);
        textView.setText(title);

        /**
         * Back button
         */
        ImageButton backButton = (ImageButton) viewTitleBar.findViewById(R.id.back);
        Button myStockButton = (Button) viewTitleBar.findViewById(R.id.mystock);
        ImageButton searchButton = (ImageButton) viewTitleBar.findViewById(R.id.search_btn);
        ImageButton refreshButton = (ImageButton) viewTitleBar.findViewById(R.id.refresh_btn);
        // All three buttons share this activity's onClick, which dispatches on the view id to
        // back, search or refresh.
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // With isShowLeft false, mystock takes the back button's place and is routed to mystock()
        // through onClick.
        if (isShowLeft) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            myStockButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
            myStockButton.setVisibility(View.VISIBLE);
            myStockButton.setOnClickListener(this);
        }

        /**
         * 搜索
         */
        if (isShowRight1) {
            // The search button is shown only when isShowRight1 is set.
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(this);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    	
    }

    /**
     * Puts in the search-style bar, which has only a title and a cancel button; the cancel button
     * calls cancel() directly instead of going through onClick.
     */
    protected void setCustomActionBar(String title, String lefttitle) {

        ActionBar.LayoutParams lp = null;
        View viewTitleBar;

        /**
         * Set actionbar custom view
         */
        lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        viewTitleBar = getLayoutInflater().inflate(R.layout.common_search_title_bar, null);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setCustomView(viewTitleBar, lp);

        TextView textView = (TextView) viewTitleBar.findViewById(R.id.title);
        textView.setText(title);

        /**
         * Cancel button
         */
        Button searchbtn = (Button) viewTitleBar.findViewById(R.id.cancel);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }

    /**
     * Title bar with a visible subtitle, which shows the code argument. iconRight is a drawable
     * id: 0 hides the right button, and any other value shows that icon.
     */
    protected void setCustomActionBar(String title, String code, boolean isShowLeft, int iconRight,
            boolean isShowRight2) {

        ActionBar.LayoutParams lp = null;
        View viewTitleBar;

        /**
         * Set actionbar custom view
         */
        lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        viewTitleBar = getLayoutInflater().inflate(R.layout.commn_title_bar, null);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setCustomView(viewTitleBar, lp);

        TextView textView = (TextView) viewTitleBar.findViewById(R.id.title);

        TextView subTextView = (TextView) viewTitleBar.findViewById(R.id.subtitle);

        textView.setText(title);
        subTextView.setText(code);
        subTextView.setVisibility(View.VISIBLE);

        /**
         * Back button
         */
        ImageButton backButton = (ImageButton) viewTitleBar.findViewById(R.id.back);
        ImageButton searchButton = (ImageButton) viewTitleBar.findViewById(R.id.search_btn);
        ImageButton refreshButton = (ImageButton) viewTitleBar.findViewById(R.id.refresh_btn);

        // These shared listeners are set before the iconRight branch, which may replace the search
        // button's listener.
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        if (isShowLeft) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.GONE);

        }

        /***
         * 加自选
         */
        if (iconRight == 0) {
            // An iconRight of 0 means no right button.
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setImageResource(iconRight);
            // Replaces the listener set above, so this button calls addstock() and never reaches
            // search().
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addstock();
                }
            });
        }

    }

    /**
     * Same layout as the subtitle variant, but the action bar and the custom view both get the
     * color resource passed as mThemeId. Because the parameter shadows the field, the field is
     * neither read nor updated.
     */
    protected void setCustomStockInfoActionBar(String title, String code, boolean isShowLeft,
            int iconRight, boolean isShowRight2, int mThemeId) {

        ActionBar.LayoutParams lp = null;
        View viewTitleBar;

        /**
         * Set actionbar custom view
         */
        lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        viewTitleBar = getLayoutInflater().inflate(R.layout.commn_title_bar, null);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setCustomView(viewTitleBar, lp);

        // mThemeId must be a color resource id, since getColor looks it up in the app's resources.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(
                mThemeId));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        viewTitleBar.setBackgroundColor(getResources().getColor(mThemeId));
        TextView textView = (TextView) viewTitleBar.findViewById(R.id.title);

        TextView subTextView = (TextView) viewTitleBar.findViewById(R.id.subtitle);

        textView.setText(title);
        subTextView.setText(code);
        subTextView.setVisibility(View.VISIBLE);

        /**
         * Back button
         */
        ImageButton backButton = (ImageButton) viewTitleBar.findViewById(R.id.back);
        ImageButton searchButton = (ImageButton) viewTitleBar.findViewById(R.id.search_btn);
        ImageButton refreshButton = (ImageButton) viewTitleBar.findViewById(R.id.refresh_btn);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        if (isShowLeft) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.GONE);
        }

        /***
         * 加自选
         */
        if (iconRight == 0) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setImageResource(iconRight);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addstock();
                }
            });
        }

    }


    /**
     * Dispatches on the view id, and ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                back();
                break;
            case R.id.mystock:
                mystock();
                break;
            case R.id.search_btn:
                search();
                break;
            case R.id.refresh_btn:
                refresh();
                break;

        }
    }

    /**
     * 自选界面
     */
    protected void mystock() {
    }

    /**
     * The only hook with a default action: it closes the screen.
     */
    protected void back() {
        finish();
    }

    /***
     * 搜索
     */
    protected void search() {

    }

    /***
     * 刷新
     */
    protected void refresh() {

    }

    /**
     * Reached only from the cancel button of the search-style bar.
     */
    protected void cancel() {

    }

    /**
     * Reached only from the right button when a non-zero iconRight was given.
     */
    protected void addstock() {

    }

    /**
     * Uses the bar's measured height when it is non-zero. Otherwise it resolves actionBarSize from
     * the theme, using the framework attribute on API 11 and later and the support-library one
     * before that, and converts it to pixels; for example, 56dp at density 3.0 gives 168. If
     * neither attribute resolves, it returns 0.
     */
    private int getActionBarHeight() {
        int actionBarHeight = getSupportActionBar().getHeight();
        if (actionBarHeight == 0) {
            TypedValue tv = new TypedValue();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (getTheme()
                        .resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue
                            .complexToDimensionPixelSize(tv.data, getResources()
                                    .getDisplayMetrics());
                }
            } else {
                if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue
                            .complexToDimensionPixelSize(tv.data, getResources()
                                    .getDisplayMetrics());
                }
            }
        }
        return actionBarHeight;
    }

}
