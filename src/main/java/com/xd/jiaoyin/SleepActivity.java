/*
 * Shows the sleep screen. onCreate hands setup to SleepFinishRunnable through ensureSignedIn; an
 * enter animation slides the bar in, and its end reveals the picture, times and cancel button. The
 * exit path pushes a status update, slides the bar out and calls toPrev when that animation ends.
 * Two timers show the current time and the time since sleep began; onResume starts them, while
 * onPause and onDestroy remove their callbacks from the shared handler and detach their views.
 */
package com.xd.jiaoyin;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.moment.SleepMoment;
import com.ixmefen.moment.SleepStatusUpdate;
import com.ixmefen.utility.CurveAnimation;
import com.ixmefen.utility.Date;
import com.ixmefen.utility.DisplayHelper;
import com.ixmefen.utility.Timer;

/**
 * 休息
 *
 */
public class SleepActivity extends Activity implements Animation.AnimationListener {

	/**
	 * Used for both the enter and the exit slide.
	 */
	public static final int ANIMATION_DURATION_MS = 1000;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sleep);

		super.ensureSignedIn(new SleepFinishRunnable(this));
	}

	/**
	 * 处理睡眠进入动画
	 */
	final void playEnterAnimation() {
		View bar = findViewById(R.id.sleep_bar);
		// On a 1080 px wide screen halfScreen is 540, so the bar moves from -540 to 0.
		int halfScreen = DisplayHelper.getScreenSize(this).width / 2;
		CurveAnimation curve = new CurveAnimation(-(float) halfScreen, 0, halfScreen);
		curve.setDuration(ANIMATION_DURATION_MS);
		curve.setAnimationListener(this);
		bar.startAnimation(curve);

		findViewById(R.id.sleep_cancel_button).setOnClickListener(new SleepWakeClickListener(this));
	}

	private boolean isExiting = false;

	/**
	 * 处理睡眠离开动画
	 */
	final void playExitAnimation() {
		// Calls after the first do nothing, so the status update is pushed and the exit animation
		// started only once.
		if (!isExiting) {
			isExiting = true;

			new SleepStatusUpdate().push();

			View bar = findViewById(R.id.sleep_bar);
			int halfScreen = DisplayHelper.getScreenSize(this).width / 2;
			CurveAnimation curve = new CurveAnimation(0, halfScreen, halfScreen);
			curve.setDuration(ANIMATION_DURATION_MS);
			curve.setFillEnabled(true);
			// Fill-after keeps the bar at its end position until toPrev closes the screen.
			curve.setFillAfter(true);
			curve.setAnimationListener(this);
			curve.setReverse(true);
			bar.startAnimation(curve);

			findViewById(R.id.sleep_start_pic).setVisibility(View.GONE);
			findViewById(R.id.sleep_start_text).setVisibility(View.GONE);
			findViewById(R.id.sleep_time).setVisibility(View.GONE);
			findViewById(R.id.sleep_cancel_button).setVisibility(View.GONE);
		}
	}

	private void startCurrentTimeUpdate() {
		// Updaters outlive a pause; onPause only detaches their views, so resume reattaches the
		// view and runs them again.
		if (null == currentTimeUpdater) {
			currentTimeUpdater = new Timer.UpdateCurrentTime();
		}
		TextView currentTimeView = (TextView) findViewById(R.id.sleep_start_text);
		currentTimeUpdater.setTimeView(currentTimeView);
		currentTimeUpdater.run();
	}

	private void startDurationUpdate() {
		if (null == durationTimeUpdater) {
			// A stored 0 means no start time: the current seconds are used and saved only if the
			// SleepMoment push returns true. A failed push leaves 0, so a later new updater tries
			// again.
			int sleepSeconds = AppPreferences.getSleepTime(this.getApplicationContext());
			if (sleepSeconds == 0) {				
				sleepSeconds = new Date().getTimeSeconds();
				SleepMoment moment = new SleepMoment();
				if (moment.push()) {
					AppPreferences.setSleepTime(this.getApplicationContext(), sleepSeconds);
				}
			}
			durationTimeUpdater = new Timer.UpdateDurationTime(sleepSeconds) ;
			durationTimeUpdater.setFormatResID(R.string.sleep_format);
		}
		TextView durationTimeView = (TextView) findViewById(R.id.sleep_time);
		durationTimeUpdater.setTimeView(durationTimeView);
		durationTimeUpdater.run();
	}

	private Timer.UpdateCurrentTime currentTimeUpdater;

	private Timer.UpdateDurationTime durationTimeUpdater ;

	@Override
	public void onAnimationEnd(Animation animation) {
		// 睡眠进入完成
		if (!isExiting) {
			// One listener serves both animations, and isExiting tells which one ended; the
			// picture's drawable is cast to AnimationDrawable.
			ImageView pic = (ImageView) findViewById(R.id.sleep_start_pic);
			pic.setVisibility(View.VISIBLE);
			AnimationDrawable anim = (AnimationDrawable) pic.getDrawable();
			anim.start();
			findViewById(R.id.sleep_start_text).setVisibility(View.VISIBLE);
			findViewById(R.id.sleep_time).setVisibility(View.VISIBLE);
			findViewById(R.id.sleep_cancel_button).setVisibility(View.VISIBLE);

		} else {
			// 睡眠离开完成时,退出
			toPrev();
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of leaving; the OK button's listener takes the next
		// step.
		new AlertDialog.Builder(this).setMessage(R.string.stop_sleep).setPositiveButton(
				getString(R.string.ok), new SleepDialogClickListener(this)).setNegativeButton(
				getString(R.string.cancel), null).show();
	}

	@Override
	protected void onDestroy() {
		// Unlike onPause, this also drops the updaters so no posted run keeps a view.
		if (null != currentTimeUpdater) {
			AppComponents.getInstance().getHandler().removeCallbacks(currentTimeUpdater);
			currentTimeUpdater.setTimeView(null);
			currentTimeUpdater = null;
		}
		if (null != durationTimeUpdater) {
			AppComponents.getInstance().getHandler().removeCallbacks(durationTimeUpdater);
			durationTimeUpdater.setTimeView(null);
			durationTimeUpdater = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != currentTimeUpdater) {
			AppComponents.getInstance().getHandler().removeCallbacks(currentTimeUpdater);
			currentTimeUpdater.setTimeView(null);
		}
		if (null != durationTimeUpdater) {
			AppComponents.getInstance().getHandler().removeCallbacks(durationTimeUpdater);
			durationTimeUpdater.setTimeView(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startCurrentTimeUpdate();
		startDurationUpdate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void toPrev() {
		super.toPrev();
		overridePendingTransition(R.anim.push_bottom_in, android.R.anim.fade_out);
	}

}
