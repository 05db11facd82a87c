/*
 * Lets the user look up stocks in the local LitePal database while typing, and opens the detail
 * screen for a chosen row. Each text change posts a query to the main-thread handler. queryStock
 * reads the edit box and runs up to two database queries. appendRow then swaps the results into
 * new_result, the list given to the adapter and read by the item click handler. Clearing the box
 * empties that list.
 */
package com.melreno.quote.ui.fragment.home;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

/**
 * @Description 搜索股票
 */
public class SearchActivity extends KeyboardBase {

	private EditText search_edit;
	private ListView listView;
	private SearchStockTableAdapter searchStockTableAdapter;
	/**
	 * Filled only by appendRow and emptied when the text becomes empty. The item click handler
	 * reads rows from it by position.
	 */
	private List<HNStockBean> new_result = new ArrayList<HNStockBean>();
    /**
     * Created with the activity on the main thread, so queryStock and the adapter update posted
     * through it run there.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new RunTimes();
    private ImageButton delImage;
    /**
     * Passed on unchanged to the detail screen. It is read from the "status" extra with default 1,
     * and stays 0 when the intent has no extras.
     */
    private int status;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_stock);
		super.setCustomActionBar("股票查询", "取消");
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			status = extras.getInt("status", 1);
		}
		m_vklayout = (FrameLayout) findViewById(R.id.searchcontainer);
		listView = (ListView) findViewById(R.id.list);
		delImage = (ImageButton) findViewById(R.id.delImage);
		delImage.setOnClickListener(this);
		search_edit = (EditText) findViewById(R.id.search_edit);
		searchStockTableAdapter = new SearchStockTableAdapter(this, new_result);
		listView.setAdapter(searchStockTableAdapter);
		
		showCursor(search_edit);
		search_edit.setTag("shuzi");
		search_edit.setOnClickListener(setOnEditClickListener);
		search_edit.setOnFocusChangeListener(setOnEditFocusListener);
		search_edit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Clearing the input type while the native touch handling runs lets the field take
				// focus and place its cursor without opening the system soft keyboard. The type is
				// restored at once and the cursor moved to the end. Returning true keeps the
				// default handler from running a second time.
				int inType = search_edit.getInputType(); // get current type
				search_edit.setInputType(InputType.TYPE_NULL); // disable soft input
				search_edit.onTouchEvent(event); // call native handler
				search_edit.setInputType(inType); // restore input type
				search_edit.setSelection(search_edit.getText().length());
				return true; // consume touch even
			}
		});
		search_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Returning false leaves every key event to the default handling.
				return false;
			}
		});
		
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// queryStock returns early on an empty query, so this branch is what empties the
				// list when the text is erased, including through the delete button.
				if (s.toString().equals("")) {
					new_result.clear();
					searchStockTableAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				OnTextChanged(s);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  						
				HNStockBean item = new_result.get(position);
				
				Intent intent = new Intent();  
		        intent.setClass(SearchActivity.this, StockDetailActivity.class);
				String stockCode = item.getCode();
				String stockname = item.getName();
				// getMarket is turned into text and then parsed, so the "market" extra is an int,
				// which is how StockDetailActivity reads it.
				String market = new StringBuilder().append(item.getMarket()).toString();
				
		        intent.putExtra("stockCode",stockCode);  
		        intent.putExtra("market", Integer.parseInt(market));  
		        intent.putExtra("stockname", stockname); 
		        intent.putExtra("status", status); 
		        startActivity(intent);
			}
		});		
	}
	
	private final class RunTimes implements Runnable
    {
        @Override
		public void run()
        {
        	queryStock();            
        }
    }
	
	@Override
	protected void cancel()
	{
		// Closes with the same exit animation as the back key.
		finish();
		overridePendingTransition(R.anim.hide_from_down, R.anim.hide_from_up_in);
	}
	
	@Override
	public void search()
	{
	}
	
	@Override
	public void onClick(View v)
	{
		// Only delImage registers this activity as its click listener; emptying the text triggers
		// the watcher, which clears the result list.
		search_edit.setText("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the custom exit animation before the default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
    		finish();
    		overridePendingTransition(R.anim.hide_from_down, R.anim.hide_from_up_in);
        }
        return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Posts a query only when the changed Editable is the one the edit box currently holds. Each
	 * change posts its own run, so fast typing queues several queries, each reading the text as it
	 * is when it runs.
	 */
	private void OnTextChanged(Editable paramEditable) {
	    Editable localEditable = this.search_edit.getText();
	    if (localEditable == paramEditable) {
	      handler.post(runnable);
	    }
	}
	
	private void queryStock()
	{
		String query = search_edit.getText().toString().trim().toUpperCase();
		if (TextUtils.isEmpty(query)) {
			return;
		}
		
		// The appended % makes the code search a prefix match, while pinyin and name also get a
		// leading % and match anywhere. Example: "zg" becomes "ZG%" and is searched as pinyin like
		// "%ZG%"; "600" becomes code like "600%" and name like "%600%".
		query = query + "%";
		
		List<HNStockBean> list = null;
		
		// a leading letter means the input is a pinyin abbreviation
		Pattern p = Pattern.compile("^[A-Za-z]");
        Matcher m = p.matcher(query);
        // Every query excludes types 7 and 16, keeps at most ten rows and orders them by code.
        if (m.find()) {
          list = DataSupport.where( "pinyin like ? and type != ? and type != ?", 
			          						"%"+query, "7", "16").limit(10).order("code asc").find(HNStockBean.class);			
        } else {
        	list = DataSupport.where("code like ? and type != ? and type != ?", 
						query, "7", "16").limit(10).order("code asc").find(HNStockBean.class);

        	// Code matches come first and name matches only fill the remaining places, e.g. 4 code
        	// hits leave room for 6 name hits.
        	if(list.size() < 10)
        		list.addAll(DataSupport.where("name like ? and type != ? and type != ?", 
						"%"+query, "7", "16").limit(10 - list.size()).order("code asc").find(HNStockBean.class));
        }

		if (list != null) {
			appendRow(list);
		}
	}
	
	private void appendRow(List<HNStockBean> result) {
		// Clears before adding so each query fully replaces the previous results; an empty result
		// leaves the list empty.
		new_result.clear();
		if (result != null && result.size() > 0) {
			new_result.addAll(result);
		}
		searchStockTableAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Guarded because it uses the adapter built in onCreate; refreshMyStock then runs on every
		// return to this screen.
		if(searchStockTableAdapter!=null)
		searchStockTableAdapter.refreshMyStock();
	}
}
