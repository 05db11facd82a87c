// Stand-in for the ai-picker library's DatePicker view (com.ai.android.picker.DatePicker): three
// NumberPickers (year, month, day) built in code, no resources. setCalendar takes a Calendar
// (0-based month); dateChange is told year, month 1-12 and day whenever the user changes a wheel.
package com.ai.android.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DatePicker extends LinearLayout {

	public interface DateChange {
		/** month is 1-12. */
		void onDateChange(int year, int month, int day);
	}

	public DateChange dateChange;

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		yearPicker = addPicker(1900, 2100);
		monthPicker = addPicker(1, 12);
		dayPicker = addPicker(1, 31);
		setCalendar(Calendar.getInstance());
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
				if (dateChange != null) {
					dateChange.onDateChange(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
				}
			}
		};
		yearPicker.setOnValueChangedListener(listener);
		monthPicker.setOnValueChangedListener(listener);
		dayPicker.setOnValueChangedListener(listener);
	}

	public void setCalendar(Calendar calendar) {
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		updateDayRange();
		dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	}

	private NumberPicker addPicker(int min, int max) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// No soft keyboard for the wheels' text fields.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/** Limits the day wheel to the length of the chosen month (the value is clamped by NumberPicker). */
	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
