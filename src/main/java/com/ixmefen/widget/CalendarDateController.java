/*
 * Dialog with two scrolling list pickers, one for the year and one for the month, limited to the
 * range from minYear/minMonth to maxYear/maxMonth. setup fills the year list, then the month list,
 * and registers a MonthRefreshRunnable on the year picker so the month list can be rebuilt for the
 * year now shown. Months come in zero-based, as Calendar.MONTH gives them, but are listed
 * one-based. getYear and getMonth return whatever the pickers currently show, and callers subtract
 * one from the month.
 */
package com.ixmefen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.ListView;

import com.ixmefen.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarDateController extends Dialog {

	ScrollPickerAdapter monthPicker;
	ScrollPickerAdapter yearPicker;
	/**
	 * Number of empty entries added before and after the real values in each picker list.
	 */
	public static final int PAD_COUNT = 2;
	public static final int MONTH_COUNT = 12;

	public static final String EMPTY_ITEM = "";

	public CalendarDateController(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, int year, int month,
			int minYear, int minMonth, int maxYear, int maxMonth) {
		super(context, cancelable, cancelListener);
		setup(context, year, month, minYear, minMonth, maxYear, maxMonth);
	}

	public CalendarDateController(Context context, int theme,
			int year, int month, int minYear, int minMonth, int maxYear,
			int maxMonth) {
		super(context, theme);
		setup(context, year, month, minYear, minMonth, maxYear, maxMonth);
	}

	public CalendarDateController(Context context, int year, int month, int minYear, int minMonth, int maxYear, int maxMonth) {
		super(context);
		setup(context, year, month, minYear, minMonth, maxYear, maxMonth);
	}

	/**
	 * Fills the year list from minYear to maxYear and selects the given year.
	 */
	private void populateYears(int year, int month, int minYear,
			int minMonth, int maxYear, int maxMonth) {
		List<String> years = new ArrayList<String>();

		// First pages
		for (int i = 0; i < PAD_COUNT; i++)
			years.add(EMPTY_ITEM);

		// add years between min year and max year
		int selectedIndex = 0;
		// The selected index counts from the first real year and ignores the padding. With minYear
		// 2010, maxYear 2014 and year 2012, the list is two blanks, 2010 to 2014, two blanks, and
		// selectedIndex is 2. A year outside the range leaves the index at 0.
		for (int i = minYear; i <= maxYear; i++) {
			if (i == year) {
				selectedIndex = i - minYear;
			}
			years.add(String.valueOf(i));
		}

		// Last pages
		for (int i = 0; i < PAD_COUNT; i++)
			years.add(EMPTY_ITEM);

		yearPicker.updateSections(selectedIndex, years);
	}

	private void setup(Context context, int year, int month, int minYear,int minMonth, int maxYear, int maxMonth) {
		setContentView(R.layout.birthday_wheels);
		Resources res = context.getResources();
		ListView yearList = (ListView) findViewById(R.id.year);

		// Create and set up the adapter for yearList
		yearPicker = new ScrollPickerAdapter(yearList, maxYear);
		yearPicker.setSuffix(res.getString(R.string.label_year));
		yearList.setAdapter(yearPicker);
		populateYears(year, month, minYear, minMonth, maxYear, maxMonth);
		yearList.setOnScrollListener(yearPicker);

		ListView monthList = (ListView) findViewById(R.id.month);

		// Create adapter for month list view
		monthPicker = new ScrollPickerAdapter(monthList, maxMonth + 1);
		monthPicker.setSuffix(res.getString(R.string.label_month));
		monthList.setAdapter(monthPicker);
		populateMonths(year, month, minYear, maxYear, minMonth, maxMonth);
		monthList.setOnScrollListener(monthPicker);

		// The callback is registered only after both lists are filled, because running it reads
		// the month picker.
		yearPicker.setCallback(new MonthRefreshRunnable(this, minYear, maxYear, minMonth, maxMonth));
	}

	/**
	 * The argument order differs from populateYears: maxYear comes before minMonth here.
	 */
	void populateMonths(int year, int month, int minYear, int maxYear, int minMonth, int maxMonth) {
		List<String> months = new ArrayList<String>();

		// First pages
		for (int i = 0; i < PAD_COUNT; i++)
			months.add(EMPTY_ITEM);

		// endMonth is exclusive, so maxMonth + 1 keeps maxMonth itself in the list. If year equals
		// minYear, minMonth is 3 and month is 5, the labels are "4" to "12" and selectedIndex is
		// 2. When minYear and maxYear are equal, both limits apply.
		int startMonth = 0;
		int endMonth = 12;
		if (year == minYear) {
			startMonth = minMonth;
		}
		if (year == maxYear) {
			endMonth = maxMonth+1;
		}

		int selectedIndex = 0;
		for (int i = startMonth; i < endMonth; i++) {
			if (i == month) {
				selectedIndex = i - startMonth;
			}

			months.add(String.valueOf(i+1));
		}

		// Last pages
		for (int i = 0; i < PAD_COUNT; i++)
			months.add(EMPTY_ITEM);

		monthPicker.updateSections(selectedIndex, months);
	}

	/**
	 * Returns the month as the picker shows it, one-based; DateConfirmListener and
	 * MonthRefreshRunnable both subtract one.
	 */
	public int getMonth() {
		return monthPicker.getCurrentSection();
	}

	public int getYear() {
		return yearPicker.getCurrentSection();
	}
}
