/*
 * Holds the state of one calendar cell: its type, date parts, an optional image or video
 * thumbnail, and a press state. The cell observes whichever media it is given until that media has
 * a placeholder bitmap, and it redraws the host view when a load succeeds. A press change is
 * applied at once with setPressState, or after the tap timeout through a TimeoutTask posted on the
 * shared handler. When the host view is a CalendarDateView, the cell also keeps that view's
 * pressed unit in step with its own state.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.moment.CachedImage;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.UpdateRequest;
import com.ixmefen.moment.VideoMedia;
import com.ixmefen.utility.Date;

public class CalendarDateUnit implements ActivityHost {
	private Handler handler;
	final CalendarModel model;

	View view;

	/**
	 * Cell type.
	 */
	public CellType cellType;

	/**
	 * Date of the cell.
	 */
	public Date date;

	public String text;

	public int month;

	public int year;

	/**
	 * Day of month of the cell.
	 */
	public int day;

	/**
	 * Set when a moment of that day has the ARRIVED visibility bit.
	 */
	public boolean arrived;

	/**
	 * Image of the date.
	 */
	private CachedImage cachedImage;

	private VideoMedia videoMedia;

	/**
	 * Setting the same object again does nothing. Setting a new one detaches this cell from the
	 * old image. If the new image already has a placeholder it redraws at once. Otherwise the cell
	 * observes it and starts loadTiny, and onNotify redraws it later. Passing null only drops the
	 * old image.
	 */
	public void setCachedImage(CachedImage cachedImage) {
		if (cachedImage != this.cachedImage) {
			if (this.cachedImage != null) {
				this.cachedImage.removeObserver(this);
			}
			this.cachedImage = cachedImage;

			if (this.cachedImage != null) {
				if (this.cachedImage.getPlaceholderBitmap() != null) {
					view.invalidate();
				} else {
					Context context = view.getContext();
					this.cachedImage.addObserver(this);
					this.cachedImage.loadTiny(context);
				}
			}
		}
	}

	/**
	 * Follows the same pattern as setCachedImage. getBitmap still prefers the image when both are
	 * set.
	 */
	public void setVideoMedia(VideoMedia videoMedia) {
		if (videoMedia != this.videoMedia) {
			if (this.videoMedia != null) {
				this.videoMedia.removeObserver(this);
			}
			this.videoMedia = videoMedia;

			if (this.videoMedia != null) {
				if (this.videoMedia.getPlaceholderBitmap() != null) {
					view.invalidate();
				} else {
					Context context = view.getContext();
					this.videoMedia.addObserver(this);
					this.videoMedia.loadTiny(context);
				}
			}
		}
	}

	public boolean highlighted;

	public int highlightCount;

	/**
	 * Press state.
	 */
	private PressState pressState;

	/**
	 * Pending delayed press change. TimeoutTask.run applies itself only while it is still the
	 * value of this field, so replacing the field or setting it to null leaves any old task with
	 * nothing to do.
	 */
	TimeoutTask pressTask;

	public CalendarDateUnit(CalendarModel model, Handler handler, View view) {
		this.model = model;
		this.cellType = CellType.Unknow;
		this.pressState = PressState.NORMAL;
		this.handler = handler;
		this.view = view;
	}

	/**
	 * Set press state and update the pressed unit of the calendar view.
	 */
	public void setPressState(PressState pressState) {
		// Setting the state it already has does nothing. Each branch cancels a pending change to
		// the opposite state so a late timeout cannot undo this one. If the view is not a
		// CalendarDateView, the cast failure is printed, and the state still changes and the view
		// still redraws.
		if (this.pressState != pressState) {
			this.pressState = pressState;

			switch (pressState) {
				case NORMAL:
					cancelPress(PressState.PRESSED);
					try {
						CalendarDateView calendarView = (CalendarDateView) this.view;
						if (calendarView.getPressedUnit() == this) {
							calendarView.setPressedUnit(null);
						}
					} catch (ClassCastException e) {
						e.printStackTrace();
					}
					break;
				case PRESSED:
					cancelPress(PressState.NORMAL);
					try {
						CalendarDateView calendarView = (CalendarDateView) this.view;
						if (calendarView.getPressedUnit() != this) {
							calendarView.setPressedUnit(this);
						}
					} catch (ClassCastException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			// Apply state change.
			this.view.invalidate();
		}
	}

	/**
	 * Applies the given press state after the tap timeout unless a later
	 * call replaces or cancels it.
	 */
	public void schedulePress(PressState pressState) {
		// If the cell is already in the target state, nothing is scheduled. If a task for the same
		// state is pending it is kept, so the tap timeout does not restart. A task for the other
		// state is removed and replaced.
		if (this.pressState != pressState) {
			if (pressTask != null) {
				if (pressTask.getPressState() == pressState) {
					return;
				}
				handler.removeCallbacks(pressTask);
				pressTask = null;
			}
			pressTask = new TimeoutTask(this, pressState);
			handler.postDelayed(pressTask, ViewConfiguration.getTapTimeout());
		}
	}

	/**
	 * Removes a pending change to the given press state.
	 */
	public void cancelPress(PressState pressState) {
		// Only a pending task for the given state is removed; a task for the other state keeps
		// running.
		if (pressTask != null) {
			if (pressTask.getPressState() == pressState) {
				handler.removeCallbacks(pressTask);
				pressTask = null;
			}
		}

	}

	public CachedImage getCachedImage() {
		return cachedImage;
	}

	public VideoMedia getVideoMedia() {
		return videoMedia;
	}

	/**
	 * Returns the image placeholder first, the video placeholder only when there is no image, and
	 * otherwise null.
	 */
	public Bitmap getBitmap() {
		Bitmap dayBitmap = null;
		if (cachedImage != null) {
			dayBitmap = cachedImage.getPlaceholderBitmap();
		} else if (videoMedia != null) {
			dayBitmap = videoMedia.getPlaceholderBitmap();
		}
		return dayBitmap;
	}

	public PressState getPressState() {
		return pressState;
	}

	/**
	 * Notification from our observee.
	 * 
	 */
	@Override
	public boolean onNotify(UpdatableObservable observable, Object data) {
		// PROGRESS returns true. SUCCESS schedules a redraw with postInvalidate when a placeholder
		// now exists. Every other result, and any other observable, returns false.
		if (observable instanceof CachedImage) {
			UpdateRequest request = (UpdateRequest) data;
			if (request.getResult() == ResultCode.PROGRESS) {
				return true;
			} else if (request.getResult() == ResultCode.SUCCESS) {
				try {
					if (((CachedImage) observable).getPlaceholderBitmap() != null) {
						view.postInvalidate();
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		} else if (observable instanceof VideoMedia) {
			UpdateRequest request = (UpdateRequest) data;
			if (request.getResult() == ResultCode.PROGRESS) {
				return true;
			} else if (request.getResult() == ResultCode.SUCCESS) {
				try {
					if (((VideoMedia) observable).getPlaceholderBitmap() != null) {
						view.postInvalidate();
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	public Activity attachActivity() {
		try {
			// Returns null, after printing the cast failure, when the view's context is not this
			// app's Activity.
			return (Activity)view.getContext();
		} catch (ClassCastException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public AMapActivity attachAMapActivity() {
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}

}
