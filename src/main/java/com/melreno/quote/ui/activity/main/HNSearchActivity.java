/*
 * Searches the local stock table as the user types and returns the chosen stock to the caller.
 * Each text edit posts a query to a handler. The query reads LitePal rows through DataSupport and
 * replaces the contents of the list the adapter shows. Tapping a row puts it in the "stock" extra
 * with RESULT_OK and finishes.
 */
package com.melreno.quote.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melreno.quote.adapter.SearchStockTableAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNStockBean;
import com.melreno.quote.ui.activity.base.KeyboardBase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

public class HNSearchActivity extends KeyboardBase{
	private ListView listView;
	private EditText search_edit;
	private ImageButton delImage;
	private Context mContext = this;
	private SearchStockTableAdapter searchStockTableAdapter;
	/**
	 * The adapter holds this same list, so it is only cleared and refilled, never reassigned.
	 */
	private List<HNStockBean> new_result = new ArrayList<HNStockBean>();
	private Handler handler;
	private Runnable runnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_stock);
		setCustomActionBar("股票查询", "取消");
		handler = new Handler();
		runnable = new RunTimes();

		m_vklayout =(FrameLayout) findViewById(R.id.searchcontainer);
		listView = (ListView)findViewById(R.id.list);
		delImage = (ImageButton)findViewById(R.id.delImage);
		delImage.setOnClickListener(this);
		search_edit = (EditText)findViewById(R.id.search_edit);

		searchStockTableAdapter = new SearchStockTableAdapter(this, new_result);
		listView.setAdapter(searchStockTableAdapter);

		showCursor(search_edit);  
		search_edit.setTag("shuzi");
		search_edit.setOnClickListener(setOnEditClickListener);
		search_edit.setOnFocusChangeListener(setOnEditFocusListener);
		search_edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// The touch is handled with the input type briefly set to TYPE_NULL, so the system
				// keyboard is not raised. The type is then restored and the cursor moved to the
				// end. Returning true stops default touch handling from running a second time.
				int inType = search_edit.getInputType();
				search_edit.setInputType(InputType.TYPE_NULL);
				search_edit.onTouchEvent(arg1);
				search_edit.setInputType(inType);
				search_edit.setSelection(search_edit.getText().length());
				return true;
			}
		});

		search_edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		//搜索框接口监听器
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Emptied text clears the results at once, because queryStock does nothing for
				// empty input and the old rows would stay.
				if(s.toString().equals("")){//清空数据源
					new_result.clear();
					searchStockTableAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				OnTextChanged(s);//刷新接口
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HNStockBean stock = new_result.get(position);
				Intent intent = new Intent();
				intent.putExtra("stock", stock);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void cancel() {
		//取消，关闭页面
		finish();
		overridePendingTransition(R.anim.hide_from_down, R.anim.hide_from_up_in);
	}

	@Override
	public void search() {

	}

	@Override
	public void onClick(View v) {
		//点击输入框边上的“X”，清空已输入内容。
		search_edit.setText("");
	}

	//重写按键响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Back closes the page with the same exit animation as cancel.
				finish();
				overridePendingTransition(R.anim.hide_from_down, R.anim.hide_from_up_in);
				break;
		}
		return super.onKeyDown(keyCode,event);
	}

	private final class RunTimes implements Runnable{
		@Override
		public void run() {
			queryStock();
		}
	}

	private void OnTextChanged(Editable s) {
		// 是否为输入框当前的内容
		Editable str = search_edit.getText();
		// Only the editor's current Editable triggers a query. Posting defers the query until the
		// change has been dispatched, and every edit posts its own run.
		if(str == s){
			handler.post(runnable);
		}
	}

	//股票查询
	private void queryStock() {
		// Input is trimmed and uppercased before matching, so the queries below use uppercase
		// text.
		String content = search_edit.getText().toString().trim().toUpperCase();
		if(!TextUtils.isEmpty(content)) {
			String content_like = content + "%";
			List<HNStockBean> stockList;
			// Input starting with a letter matches anywhere in pinyin. Types 7 and 16 are always
			// excluded, and results are capped at 10 and ordered by code.
			if (Pattern.compile("^[A-Za-z]").matcher(content).find()) {//首字母搜索接口
				stockList = DataSupport.where("pinyin like ? and type != ? and type != ?", "%" + content_like, "7", "16").limit(10).order("code asc").find(HNStockBean.class);
			} else {//数字代码或名字搜索
				// Otherwise code prefix matches come first and name matches fill the rest.
				// Example: "60" asks for code like '60%'; if 4 rows come back, name like '%60%' is
				// asked for at most 6 more.
				stockList = DataSupport.where("code like ? and type != ? and type != ?", content_like, "7", "16").limit(10).order("code asc").find(HNStockBean.class);
				if (stockList.size() < 10) {
					stockList.addAll(DataSupport.where("name like ? and type != ? and type != ?", "%" + content_like, "7", "16")
							.limit(10 - stockList.size()).order("code asc").find(HNStockBean.class));
				}
			}
			if (stockList != null) {
				appendRow(stockList);
			}
		}
	}

	private void appendRow(List<HNStockBean> result){
		//带结果刷新数据源以及搜索的adapter
		new_result.clear();
		if(result != null && result.size() > 0){
			new_result.addAll(result);
		}
		searchStockTableAdapter.notifyDataSetChanged();
	}
}
