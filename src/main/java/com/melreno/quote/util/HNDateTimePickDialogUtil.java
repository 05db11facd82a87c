/*
 * A centered dialog, 80% of the screen wide, that lets the user pick a date and writes it as
 * year.month.day into one of two text views on the owning Activity. The constructor stores the
 * starting date; onCreate sizes the window, looks up views, seeds the picker through setData, then
 * wires listeners. The picker's change callback keeps dateTime and the title in step, and confirm
 * copies dateTime into the start view when inputDate is 0, otherwise into the end view.
 */
package com.melreno.quote.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ai.android.picker.DatePicker;
import com.melreno.quote.app.R;

import java.util.Calendar;

/**
 * @Class  : 日期选择dialog
 */
public class HNDateTimePickDialogUtil extends Dialog {
	private DatePicker datePicker;
	private Context context;
	private String dateTime;
	private int inputDate;				//标志起始日期
	private TextView tw_start, tw_end;
	public Button btn_cusdialog_affirm;
	private TextView tv_cusdialog_title;
	private Button btn_cusdialog_close;

	/**
	 * context must be an Activity, since onCreate and initView cast it; dateTime must be in
	 * "year.month.day" form for setData to split.
	 */
	public HNDateTimePickDialogUtil(Context context, String dateTime,int inputDate) {
		super(context, R.style.SecurityQuitdialog);
		this.context = context;
		this.dateTime = dateTime;
		this.inputDate=inputDate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_item_datetime);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (dm.widthPixels * 0.8);
		dialogWindow.setGravity(Gravity.CENTER);

		initView();
		setData(dateTime);
		setListener();

	}

	private void setListener() { 
		datePicker.dateChange = new DatePicker.DateChange() {

			@Override
			public void onDateChange(int year, int month, int date) {
				String mouth = "";
				String day = "";
				String years = "";
				years = year + "";
				// Month and day are padded to two digits, e.g. month 3 and day 7 become "03" and
				// "07".
				if (month < 10) {
					mouth = "0" + month ;
				} else {
					mouth = month +"";
				}
				if (date < 10) {
					day = "0" + date ;
				} else {
					day = date +"";
				}
				
				dateTime = years + "." + mouth + "."
						+ day;
				tv_cusdialog_title.setText(years + "年" + mouth + "月"
						+ day +"日");
			}
		};
		btn_cusdialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_cusdialog_affirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(inputDate==0)
				{
					tw_start.setText(dateTime);
				}else
				{
					tw_end.setText(dateTime);
				}
				dismiss();
			}
		});
	}

	/**
	 * 
	 * init datetimepicker view 
	 */
	private void initView() { 

		// These two views belong to the Activity's layout, not the dialog's, so they are looked up
		// through the Activity.
		tw_end=(TextView)((Activity)context).findViewById(R.id.et_end_time);
		tw_start=(TextView)((Activity)context).findViewById(R.id.et_start_time);
		
		tv_cusdialog_title=(TextView)findViewById(R.id.tv_datetime_title);
		btn_cusdialog_close=(Button)findViewById(R.id.btn_datetime_close);
		btn_cusdialog_affirm=(Button)findViewById(R.id.btn_datetime_sure);		
		datePicker = (DatePicker) findViewById(R.id.datepicker);

		
	}

	/**
	 * 
	 * set date to createDialog 
	 * @param dateTimeStr
	 */
	public void setData(String dateTimeStr) {
		Calendar calendar = Calendar.getInstance(); 
		String[] str_date = dateTimeStr.split("\\."); 
		
		int currentYear = Integer.valueOf(str_date[0]);
		// Calendar months are 0-based, so the text month is reduced by one, while the title still
		// shows the text parts unchanged.
		int currentMonth = Integer.valueOf(str_date[1]) - 1;
		int currentDay = Integer.valueOf(str_date[2]);
		calendar.set(currentYear, currentMonth, currentDay);
		datePicker.setCalendar(calendar);
		tv_cusdialog_title.setText(str_date[0] + "年" + str_date[1] + "月" + str_date[2] + "日");
	}

}
