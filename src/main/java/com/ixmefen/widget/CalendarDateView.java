package com.ixmefen.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixmefen.moment.DayMoment;
import com.ixmefen.protocol.MomentType;
import com.ixmefen.utility.Place;
import com.xd.jiaoyin.CalendarDayActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Month grid of the calendar screen: six weeks of CalendarDateUnit cells from a CalendarModel.
 * Each cell shows its day, its picture or text, and whether it is pressed, greyed (another month)
 * or today. The view moves a month at a time (buttons, the date picker, or a fling) and then tells
 * its CalendarAnimationListeners.
 */
public class CalendarDateView extends View {

	private static final int WEEK_ROWS = 6;

	private CalendarModel model;
	private CalendarDateUnit pressedUnit;
	private CalendarDateUnit touchedUnit;
	private final List observers = new ArrayList();
	private GestureDetector gestureDetector;

	private long userId = -1;
	private Calendar joinDate;
	private Calendar latestDate;

	private final Paint linePaint = new Paint();
	private final Paint fillPaint = new Paint();
	private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect cellRect = new Rect();

	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			for (Object observer : new ArrayList(observers)) {
				((CalendarAnimationListener) observer).onAnimationFinished();
			}
		}
	};

	public CalendarDateView(Context context) {
		super(context);
		init(context);
	}

	public CalendarDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Starts on the current month. Grid dates and the targets of a move are kept at midnight.
	 */
	private void init(Context context) {
		final Calendar today = Calendar.getInstance();
		final Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		toMidnight(first);
		model = new CalendarModel(first, this);
		model.setCursorDate(today);
		model.setGridSize(WEEK_ROWS * CalendarModel.DAYS_IN_WEEK, CalendarModel.DAYS_IN_WEEK);
		joinDate = getCurrentCalendar();
		latestDate = getCurrentCalendar();

		linePaint.setColor(Color.LTGRAY);
		linePaint.setStyle(Paint.Style.STROKE);
		dayPaint.setColor(Color.DKGRAY);
		textPaint.setColor(Color.GRAY);

		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							float velocityY) {
						final float velocity = Math.abs(velocityY) >= Math.abs(velocityX)
								? velocityY : velocityX;
						if (velocity < 0) {
							toNext();
						} else {
							toPrev();
						}
						return true;
					}
				});
	}

	private static void toMidnight(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void addObserver(CalendarAnimationListener observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/**
	 * Shows the moments of the month on screen. Null clears the days.
	 */
	public void setEvents(DayMoment[] events) {
		model.setEntries(events != null ? events : new DayMoment[0]);
		// Rebuild the rows so that they pick up the new day cells.
		model.getRows().clear();
		model.setGridSize(model.getOffset(), model.getColumnCount());
		pressedUnit = null;
		touchedUnit = null;
		invalidate();
	}

	/**
	 * First day (midnight) of the month the grid shows; a new object on every call.
	 */
	public Calendar getCurrentCalendar() {
		final Calendar month = (Calendar) model.getDominantMonth().clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		toMidnight(month);
		return month;
	}

	public Calendar getJoinDate() {
		return joinDate;
	}

	public Calendar getLatestDate() {
		return latestDate;
	}

	/**
	 * Months before from or after to cannot be shown.
	 */
	public void setDateRange(Calendar from, Calendar to) {
		joinDate = from;
		latestDate = to;
		model.setDateRange(from, to);
	}

	/**
	 * Moves the grid to the weeks of the given month, then tells the observers.
	 */
	public void animateToMonth(Calendar month) {
		final Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		toMidnight(first);
		final Calendar target = CalendarModel.getFirstDayOfWeek(first);
		final int distance = model.getAnimationOffset(target);
		if (distance != 0) {
			model.scrollBy(distance);
		}
		pressedUnit = null;
		touchedUnit = null;
		invalidate();
		removeCallbacks(finishTask);
		post(finishTask);
	}

	public void toNext() {
		final Calendar month = getCurrentCalendar();
		month.add(Calendar.MONTH, 1);
		animateToMonth(month);
	}

	public void toPrev() {
		final Calendar month = getCurrentCalendar();
		month.add(Calendar.MONTH, -1);
		animateToMonth(month);
	}

	public CalendarDateUnit getPressedUnit() {
		return pressedUnit;
	}

	public void setPressedUnit(CalendarDateUnit unit) {
		pressedUnit = unit;
	}

	/**
	 * Text of a text day: the moment's text, else its place name (the "name" of a custom place's
	 * JSON), else its tags, else nothing.
	 */
	public static String buildDescription(Context context, String text, Place place,
			String[] tags, MomentType type) {
		if (!TextUtils.isEmpty(text)) {
			return text;
		}
		if (place != null && !TextUtils.isEmpty(place.getName())) {
			String placeName = place.getName();
			try {
				placeName = new JSONObject(placeName).getString("name");
			} catch (JSONException e) {
			}
			return placeName;
		}
		if (tags != null && tags.length > 0) {
			return TextUtils.join(" ", tags);
		}
		return "";
	}

	private int rowCount() {
		final List rows = model.getRows();
		return rows != null ? rows.size() : 0;
	}

	private CalendarDateUnit unitAt(float x, float y) {
		final int rows = rowCount();
		if (rows == 0 || getWidth() == 0 || getHeight() == 0 || x < 0 || y < 0) {
			return null;
		}
		final int column = (int) (x * CalendarModel.DAYS_IN_WEEK / getWidth());
		final int row = (int) (y * rows / getHeight());
		if (column >= CalendarModel.DAYS_IN_WEEK || row >= rows) {
			return null;
		}
		return ((CalendarDateUnit[]) model.getRows().get(row))[column];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchedUnit = unitAt(event.getX(), event.getY());
			if (touchedUnit != null) {
				touchedUnit.schedulePress(PressState.PRESSED);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touchedUnit != null && unitAt(event.getX(), event.getY()) != touchedUnit) {
				touchedUnit.cancelPress(PressState.PRESSED);
				touchedUnit.setPressState(PressState.NORMAL);
				touchedUnit = null;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touchedUnit != null) {
				touchedUnit.cancelPress(PressState.PRESSED);
				touchedUnit.setPressState(PressState.NORMAL);
				if (event.getActionMasked() == MotionEvent.ACTION_UP && touchedUnit.date != null) {
					// A marked day (one with a moment) opens that day's moments of the user.
					final Calendar day = Calendar.getInstance();
					day.clear();
					day.set(touchedUnit.year, touchedUnit.month, touchedUnit.day);
					com.ixmefen.app.Activity.navigateTo((android.app.Activity) getContext(),
							new Intent(getContext(), CalendarDayActivity.class)
									.putExtra(CalendarDayActivity.USER_ID_KEY, userId)
									.putExtra(CalendarDayActivity.CALENDAR_KEY, day));
				}
				touchedUnit = null;
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final List rows = model.getRows();
		final int rowTotal = rowCount();
		if (rowTotal == 0) {
			return;
		}
		final float cellWidth = (float) getWidth() / CalendarModel.DAYS_IN_WEEK;
		final float cellHeight = (float) getHeight() / rowTotal;
		// never below the app's small text (11sp)
		final float small = 11 * getResources().getDisplayMetrics().scaledDensity;
		dayPaint.setTextSize(Math.max(cellHeight / 4, small));
		textPaint.setTextSize(Math.max(cellHeight / 6, small));

		for (int row = 0; row < rowTotal; ++row) {
			final CalendarDateUnit[] units = (CalendarDateUnit[]) rows.get(row);
			for (int column = 0; column < units.length; ++column) {
				final CalendarDateUnit unit = units[column];
				cellRect.set((int) (column * cellWidth), (int) (row * cellHeight),
						(int) ((column + 1) * cellWidth), (int) ((row + 1) * cellHeight));
				drawUnit(canvas, unit, row * CalendarModel.DAYS_IN_WEEK + column);
				canvas.drawRect(cellRect, linePaint);
			}
		}
	}

	private void drawUnit(Canvas canvas, CalendarDateUnit unit, int index) {
		if (unit == null) {
			return;
		}
		if (unit.cellType == CellType.Unable) {
			fillPaint.setColor(0xFFEEEEEE);
			canvas.drawRect(cellRect, fillPaint);
		}
		final Bitmap bitmap = unit.getBitmap();
		final boolean overPhoto = unit.cellType == CellType.Picture && bitmap != null && !bitmap.isRecycled();
		if (overPhoto) {
			canvas.drawBitmap(bitmap, null, cellRect, null);
		}
		if (unit.getPressState() == PressState.PRESSED) {
			fillPaint.setColor(0x6633B5E5);
			canvas.drawRect(cellRect, fillPaint);
		}
		final float pad = cellRect.height() / 10f;
		// over a photo the number is white on a dark shadow
		dayPaint.setColor(unit.cellType == CellType.Unable ? Color.LTGRAY : overPhoto ? Color.WHITE : Color.DKGRAY);
		if (overPhoto) {
			dayPaint.setShadowLayer(pad / 2, 0, 0, Color.BLACK);
		} else {
			dayPaint.clearShadowLayer();
		}
		canvas.drawText(String.valueOf(unit.day), cellRect.left + pad,
				cellRect.top + pad - dayPaint.ascent(), dayPaint);
		if ((unit.cellType == CellType.Text || unit.cellType == CellType.Dot)
				&& !TextUtils.isEmpty(unit.text)) {
			final CharSequence line = TextUtils.ellipsize(unit.text, new android.text.TextPaint(
					textPaint), cellRect.width() - 2 * pad, TextUtils.TruncateAt.END);
			canvas.drawText(line, 0, line.length(), cellRect.left + pad, cellRect.bottom - pad,
					textPaint);
		}
		if (unit.arrived) {
			fillPaint.setColor(0xFFFF8800);
			canvas.drawCircle(cellRect.right - pad, cellRect.top + pad, pad / 2, fillPaint);
		}
		if (model.isCursorDate(index)) {
			fillPaint.setColor(0xFF33B5E5);
			fillPaint.setStyle(Paint.Style.STROKE);
			fillPaint.setStrokeWidth(pad / 3);
			canvas.drawRect(cellRect, fillPaint);
			fillPaint.setStyle(Paint.Style.FILL);
		}
	}
}
