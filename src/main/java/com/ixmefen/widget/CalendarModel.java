/*
 * Keeps the week rows and per-day cells behind a scrolling calendar grid. setGridSize sizes the
 * grid, and trimRows builds the first rows from startDate. scrollBy then adds rows on the side it
 * scrolls toward through fillRows and trims the other side through trimRows, with ScrollSide
 * giving each direction its date and index rules. setEntries fills cells for the month that covers
 * most rows, and only fillRows reads cells, through matchCache.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.xd.jiaoyin.R;
import com.ixmefen.app2.Toaster;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.DayMoment;
import com.ixmefen.moment.VideoMedia;
import com.ixmefen.protocol.ArrivalState;
import com.ixmefen.protocol.ContentType;
import com.ixmefen.utility.IxmeFenLog;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

/**
 * Model of a scrolling calendar grid. rows holds CalendarDateUnit[7] weeks counted from startDate. cells
 * holds one CalendarDateUnit per day of the dominant month. offset is the number of grid days, and
 * headOffset and the tail index are the columns used in the partial first and last rows.
 */
class CalendarModel {
	public static final boolean DEBUG_MODE = false;
	
	public static final int DAYS_IN_WEEK = 7;

	/**
	 * Shared with every CalendarDateUnit made here; a Handler built with no arguments binds to the
	 * Looper of the constructing thread and throws if that thread has none.
	 */
	private Handler handler_ = new Handler();
	
	/** 视图列表。*/
	private List rows;
	
	/** 数据列表。*/
	private List cells;
	
	/** 每一列占用的偏移量（一般是天）。*/
	private int offset;
	
	/** 第一行偏移量（一般是天）。*/
	private int headOffset;
	
	/** 一行的列数。*/
	private int columnCount;
	
	/** 游标日期。*/
	private Calendar cursorDate;
	
	/** 第一行日期。*/
	private Calendar startDate;
	
	/** 允许显示的历史的最小月份。*/
	private Calendar minDate;
	
	/** 允许显示的历史的最大月份。*/
	private Calendar maxDate;
	
	private View view;
	
	/**
	 * Rows stay empty until setGridSize runs; before that columnCount is zero, so the methods that
	 * divide by it throw ArithmeticException.
	 */
	public CalendarModel(Calendar start, View view) {
		// startDate is always a Sunday, see getIndexOfWeek.
		this.startDate = CalendarModel.getFirstDayOfWeek(start);
		this.view = view;
	}
	
	/**
	 * Works on a clone, so src is untouched; e.g. 30 January with offset 3 gives 2.
	 */
	public static int dayOfMonthAt(final Calendar src, int offset) {
		final Calendar date = (Calendar)src.clone();
		date.add(Calendar.DAY_OF_MONTH, offset);
		return date.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 去掉边界处多余的Row，验证准确性。
	 */
	private void trimRows(ScrollSide side) {
		int real = 0;
		switch (side) {
		case HEAD:
			real = headOffset;
			break;
		case TAIL:
			real = getTailIndex();
			break;
		default:
			break;
		}
		
		// A partial edge row is padded with its unused columns so the ceiling below counts it as a
		// whole row; e.g. offset 30, columnCount 7 and real 3 give 34, so 5 rows.
		int existed = offset;
		if (real != 0) {
			existed += columnCount - Math.abs(real);
		}
		
		int rowCount = existed / columnCount;
		if (existed % columnCount > 0) {
			++rowCount;
		}
		
		// The needed count becomes a difference from the rows held: a negative difference removes
		// that many rows from side, a positive one fills them there, and zero changes nothing;
		// needing no rows at all empties the list.
		if (rowCount > 0) {
			if (rows != null) {
				rowCount -= rows.size();
			}
			IxmeFenLog.i("CalendarModel", "trim rows: " + rowCount);
			
			final int count = Math.abs(rowCount);
			if (rowCount < 0) {
				rows = side.removeRows(rows, count, startDate);
			} else {
				IxmeFenLog.i("CalendarModel", "test   trim");
				fillRows(side, count);
			}
		} else {
			if (rows != null) {
				rows.clear();
			}
		}
	}

	/**
	 * Each cell takes its day from dayOfMonthAt, but its year and month from dateTmp, which steps
	 * one day per cell, backwards for HEAD. Each row is matched against cells before it is added,
	 * and startDate is shifted in place by the gap that side.advance accumulates.
	 */
	private void fillRows(ScrollSide side, int rowCount) {		
		if (null == rows) {
			rows = new LinkedList();
		}
		
		Calendar date = side.getFillStartDate(startDate, rows.size());
		Calendar dateTmp = (Calendar)date.clone();
		
		int rowGap = 0;
		for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			CalendarDateUnit[] dates = new CalendarDateUnit[DAYS_IN_WEEK];
			
			for (int cellIndex = 0; cellIndex < DAYS_IN_WEEK; ++cellIndex) {
				final int dayOfMonth = dayOfMonthAt(date, side.toDayOffset(rowIndex * DAYS_IN_WEEK
						+ cellIndex + 1));
				int result = side.toCellIndex(cellIndex, DAYS_IN_WEEK);

				dates[result] = new CalendarDateUnit(this, handler_, view);
				dates[result].day = dayOfMonth;
				
				dateTmp.add(Calendar.DAY_OF_MONTH, side == ScrollSide.HEAD ? -1 : 1);
				dates[result].year = dateTmp.get(Calendar.YEAR);
				dates[result].month = dateTmp.get(Calendar.MONTH);
				rowGap = side.advance(rowGap);
				IxmeFenLog.i("CalendarModel", "fill year: " + dates[result].year 
						+ " , month: " + dates[result].month 
						+ " , day: " + dates[result].day);
			}
			
			// 匹配数据。
			matchCache(dates);
			
			side.addRow(rows, dates);
		}

		if (rowGap != 0) {
			startDate.add(Calendar.DAY_OF_MONTH, rowGap);
		}
	}
	
	/**
	 * Replaces a unit with the cached cell of the same date, so rows share objects with cells.
	 * Because setEntries gives cells a single month, a unit from another month is marked Unable at
	 * the first cached cell, and that test ignores the year. Nothing happens while cells is null
	 * or empty.
	 */
	private void matchCache(CalendarDateUnit[] dates) {
		if (cells != null && !cells.isEmpty()) {
			final Calendar calendar = Calendar.getInstance();
			int cacheCount = cells.size();
			
			for (int index = 0; index < dates.length; ++index) {
				final CalendarDateUnit date = dates[index];
				for (int cIndex = 0; cIndex < cacheCount; ++cIndex) {
					final CalendarDateUnit cacheDate = (CalendarDateUnit)cells.get(cIndex);
					calendar.set(cacheDate.year, cacheDate.month, cacheDate.day);
					// Both calendars share the same time of day, so before/after compares the
					// dates only.
					final Calendar copyDate = (Calendar)calendar.clone();
					copyDate.set(date.year, date.month, date.day);
					if (cacheDate.month != date.month) {
						// 月份不匹配。
						date.cellType = CellType.Unable;
						break;
					} else if (copyDate.before(calendar) || copyDate.after(calendar)) {
						// 日期不匹配。
						continue;
					}
					dates[index] = cacheDate;
					IxmeFenLog.i("matchCacheData", "match date: year = " + date.year + 
							" , month = " + date.month + " , dayOfMonth = " + date.day +
							" , text = " + date.text);
					break;
				}
			}
		}
	}
	
	public static boolean isSameDay(Calendar date0, Calendar date1) {
		if (null != date0 && null != date1) {
			return date0.get(Calendar.YEAR) == date1.get(Calendar.YEAR)
					&& date0.get(Calendar.MONTH) == date1.get(Calendar.MONTH)
					&& date0.get(Calendar.DAY_OF_MONTH) == date1
							.get(Calendar.DAY_OF_MONTH);
		} else {
			return false;
		}
	}	

	/**
	 * Columns used in the last row; e.g. offset 30, columnCount 7 and headOffset 3 give (30 + 4) %
	 * 7 = 6, and 0 means the last row is full.
	 */
	private int getTailIndex() {
		return headOffset == 0 ? offset % columnCount : (offset + (columnCount - headOffset)) % columnCount;
	}
	
	/**
	 * Sunday maps to 0 and Saturday to 6, so getFirstDayOfWeek returns a copy moved back to
	 * Sunday.
	 */
	public static int getIndexOfWeek(final Calendar cal) {
		return (cal.get(Calendar.DAY_OF_WEEK) - 1 + DAYS_IN_WEEK) % DAYS_IN_WEEK;
	}
	
	public static Calendar getFirstDayOfWeek(final Calendar src) {
		final Calendar calendar = (Calendar) src.clone();
		calendar.add(Calendar.DAY_OF_MONTH, -getIndexOfWeek(calendar));
		return calendar;
	}
	
	/**
	 * A 31-day month that starts on Wednesday gives 31 + 3 = 34 days, rounded up to 5 weeks.
	 */
	public static int getWeeksInMonth(final Calendar src) {
		final Calendar firstDayOfMonth = (Calendar) src.clone();
		firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
		IxmeFenLog.i("CalendarModel", "date.getActualMaximum(Calendar.DAY_OF_MONTH) = " + src.getActualMaximum(Calendar.DAY_OF_MONTH)
				+ " , getIndexOfWeek(firstDayOfMonth) = " + getIndexOfWeek(firstDayOfMonth));
		final int days = src.getActualMaximum(Calendar.DAY_OF_MONTH)
				+ getIndexOfWeek(firstDayOfMonth);
		int weeks = days / DAYS_IN_WEEK;
		if (days % DAYS_IN_WEEK > 0) {
			++weeks;
		}
		return weeks;
	}
	
	/**
	 * cursorDate is read without a null check, so setCursorDate must be called first.
	 */
	public boolean isCursorDate(int dateIndex) {
		IxmeFenLog.i("CalendarModel", "isCursorDate index = " + dateIndex);
		
		final Calendar calendar = (Calendar)startDate.clone();
		calendar.add(Calendar.DAY_OF_MONTH, dateIndex);
		if (calendar.get(Calendar.DAY_OF_MONTH) == cursorDate.get(Calendar.DAY_OF_MONTH)
				&& calendar.get(Calendar.MONTH) == cursorDate.get(Calendar.MONTH) 
				&& calendar.get(Calendar.YEAR) == cursorDate.get(Calendar.YEAR)) {
			IxmeFenLog.i("CalendarModel", "isCursorDate return true");
			return true;
		} else {
			IxmeFenLog.i("CalendarModel", "isCursorDate return false");
			return false;
		}
	}

	/**
	 * offset counts grid cells, and a negative value means earlier dates. When minDate is set, a
	 * backward scroll longer than the distance getAnimationOffset gives to it is cut to that
	 * distance and a toast is shown. When maxDate is set, any other scroll is cut the same way
	 * against maxDate.
	 */
	public void scrollBy(int offset) {
		final Calendar startDate = getStartDate();
		if (null != startDate) {
			if (offset < 0 && minDate != null) {
				final int gap = getAnimationOffset(minDate);
				if (Math.abs(gap) < Math.abs(offset)) {
					final Context context = view.getContext();
					Toaster.showToast(
							context,
							context.getString(R.string.calendar_no_earlier_moments),
							Toast.LENGTH_SHORT);
					offset = gap;
				}
			} else if (maxDate != null) {
				final int gap = getAnimationOffset(maxDate);
				if (Math.abs(gap) < Math.abs(offset)) {
					final Context context = view.getContext();
					Toaster.showToast(
							context,
							context.getString(R.string.calendar_no_later_moments),
							Toast.LENGTH_SHORT);
					offset = gap;
				}
			}
		}
		
		// src is the number of used columns in the edge row being extended.
		int src = 0;
		if (offset < 0) {
			src = headOffset;
		} else {
			src = getTailIndex();
		}
		
		final int distance = Math.abs(offset);
		final int sum = src + distance;
		// From a full edge, a remainder needs one more row; from a partial edge, an exact multiple
		// needs one fewer, because the partial row takes it up. With columnCount 7, src 0 and
		// distance 10 give 2 rows, while src 3 and distance 4 give 0.
		int rowCount = sum / columnCount;
		if (src == 0 && sum % columnCount > 0) {
			++rowCount;
		} else if (src != 0 && sum != 0 && sum % columnCount == 0) {
			--rowCount;
		}
		if (offset < 0) {
			// 验证边界。
			IxmeFenLog.i("CalendarModel", "test   offset < 0 , offset = " + offset);
			
			// The head row's used columns grow by the backward distance, modulo columnCount;
			// headOffset is set before fillRows and trimRows because the trim sizes rows from it.
			headOffset = sum % columnCount;
			fillRows(ScrollSide.HEAD, rowCount);
			trimRows(ScrollSide.TAIL);
		} else {
			// 验证边界。
			IxmeFenLog.i("CalendarModel", "test   offset >= 0");
			
			// E.g. headOffset 2, distance 3 and columnCount 7 give -1, which wraps to 6.
			if ((headOffset -= distance % columnCount) < 0) {
				headOffset += columnCount;
			}
			fillRows(ScrollSide.TAIL, rowCount);
			trimRows(ScrollSide.HEAD);
		}
	}
	
	/**
	 * Only records offset; rows are resized later by setGridSize or scrollBy.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Rebuilds cells as one unit per day of the dominant month, with index d-1 holding day d. Each
	 * day takes the first entry created on it, and days without one stay None. A null array leaves
	 * cells untouched; with no rows, cells ends up empty.
	 */
	public void setEntries(DayMoment[] entries) {
		if (entries != null) {
			if (cells == null) {
				cells = new LinkedList();
			} else {
				cells.clear();
			}
			CalendarDateUnit date;
			final Calendar calendar = Calendar.getInstance();
			final int len = entries.length;
			final Calendar dominantMonth = getDominantMonth();
			if (dominantMonth != null) {
				final int max = dominantMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
				final int year = dominantMonth.get(Calendar.YEAR);
				final int month = dominantMonth.get(Calendar.MONTH);
				for (int index = 0; index < max; ++index) {
					date = new CalendarDateUnit(this, handler_, view);
					date.cellType = CellType.None;
					// 添加数据。
					final int now = index + 1;
					for (int inner = 0; inner < len; ++inner) {
						final DayMoment cur = entries[inner];
						calendar.setTime(cur.createdAt);
						if (calendar.get(Calendar.YEAR) == year
								&& calendar.get(Calendar.MONTH) == month
								&& calendar.get(Calendar.DAY_OF_MONTH) == now) {
							date.date = cur.createdAt;
							if (cur.kind == ContentType.TEXT) {
								date.cellType = CellType.Text;
								date.text = CalendarDateView.buildDescription(view.getContext(),
										cur.text, cur.place, cur.tags, cur.mediaType);
							} else if (cur.kind == ContentType.PHOTO) {
								date.cellType = CellType.Picture;
								if (cur.media instanceof VideoMedia) {
									date.setVideoMedia((VideoMedia)cur.media);
								} else if (cur.media instanceof CachedImage) {
									date.setCachedImage((CachedImage)cur.media);
								}
							} else if (cur.kind == ContentType.OTHER) {
								date.cellType = CellType.Dot;
								date.text = view.getContext().getResources()
										.getString(R.string.calendar_other_moment_text);
							}
							if ((cur.visibility & ArrivalState.ARRIVED.
									getValue()) != 0) {
								date.arrived = true;
							}
							break;
						}
					}
					date.day = now;
					date.month = month;
					date.year = year;
					cells.add(date);
				}
			}
		}
	}
	
	/**
	 * minDate is the Sunday of the week one week before from's month begins, and maxDate is the
	 * Sunday of the week holding to's 1st; if from's month starts on a Wednesday, minDate is 10
	 * days before it. The assertion throws unless minDate is before maxDate.
	 */
	public void setDateRange(final Calendar from, final Calendar to) {
		final Calendar dupFrom = (Calendar)from.clone();
		dupFrom.set(Calendar.DAY_OF_MONTH, 1);
		dupFrom.add(Calendar.WEEK_OF_MONTH, -1);
		final Calendar first = getFirstDayOfWeek(dupFrom);
		
		final Calendar dupTo = (Calendar)to.clone();
		dupTo.set(Calendar.DAY_OF_MONTH, 1);
		final Calendar last = getFirstDayOfWeek(dupTo);
		Assert.assertTrue(first.before(last));

		minDate = first;
		maxDate = last;
	}
	
	/**
	 * This call is what first builds rows from startDate.
	 */
	public void setGridSize(final int offset, final int columnCount) {
		this.offset = offset;
		this.columnCount = columnCount;
		trimRows(ScrollSide.TAIL);
	}
	
	public List getRows() {
		return rows;
	}
	
	public Calendar getStartDate() {
		return startDate;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public int getHeadOffset() {
		return headOffset;
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	
	/**
	 * Returns the start of the month chunk that covers most of the held days, with ties keeping
	 * the earlier month; the first chunk starts at startDate. E.g. 35 days from 29 March give
	 * March 3, April 30 and May 2, so 1 April is returned. Returns null when rows is null or
	 * empty.
	 */
	public Calendar getDominantMonth() {
		// 计算占用的天数最多的月份。
		if (rows != null) {
			final int total = rows.size() * DAYS_IN_WEEK;
			final Calendar date = (Calendar)startDate.clone();
			Calendar max = null;
			for (int mostCount = 0, remain = total; remain > 0;) {
				int curCount = 0;
				curCount = date.getActualMaximum(Calendar.DAY_OF_MONTH) - date.get(Calendar.DAY_OF_MONTH) + 1;
				if (curCount > remain) {
					curCount = remain;
				}
				if (mostCount < curCount) {
					mostCount = curCount;
					max = (Calendar)date.clone();
				}
				date.add(Calendar.DAY_OF_MONTH, curCount);
				remain -= curCount;
			}
			return max;
		}
		return null;
	}
	
	/**
	 * Whole weeks, truncated toward zero, times columnCount, less the head row's unused columns;
	 * e.g. 21 days, columnCount 7 and headOffset 3 give 21 − 4 = 17.
	 */
	public int getAnimationOffset(Calendar month) {
		// 根据动画的偏移日期计算滚动偏移量。
		int distanceDays = (int) (localDayNumber(month) - localDayNumber(startDate));
		IxmeFenLog.i("CalendarModel", "animation frame: distance days = " + distanceDays);
		distanceDays = distanceDays / DAYS_IN_WEEK * columnCount;
		if (headOffset != 0) {
			// 有头部偏移量，需要修正Row的列数。 
			distanceDays += -(columnCount - Math.abs(headOffset));
		}
		
		return distanceDays;
	}
	
	/**
	 * Floor-divides local milliseconds by a day so that times before the epoch round down: −1 ms
	 * gives day −1, not 0.
	 */
	private static long localDayNumber(final Calendar cal) {
		// Whole local days since the epoch, independent of the time of day and daylight saving.
		final long local = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET)
				+ cal.get(Calendar.DST_OFFSET);
		return (local < 0 ? local - DateUtils.DAY_IN_MILLIS + 1 : local) / DateUtils.DAY_IN_MILLIS;
	}
	
	/**
	 * Keeps the reference itself, so later changes to date affect isCursorDate.
	 */
	public void setCursorDate(final Calendar date) {
		cursorDate = date;
	}
}
