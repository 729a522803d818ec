/*
 * Animated analog clock. setTime queues a Date, and updateHands rotates the short and long hand
 * views from the shown time to the queued one over 300 ms, clockwise when time moves forward and
 * counter-clockwise when it moves back. The minute rotation's listener sets animating on start. On
 * end it clears the flag and calls updateHands again, so calls made during an animation collapse
 * into the latest queued time.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.ixmefen.utility.Date;

public class ClockView extends RelativeLayout 
		implements Animation.AnimationListener{
	/**
	 * The pivot sits at the horizontal centre and bottom edge of each hand view, so hands turn
	 * about their lower end.
	 */
	private static final float PIVOT_X = 0.5f;
	private static final float PIVOT_Y = 1f;
	private static final float DEGREES_PER_HOUR = 360f / 12;
	private static final float DEGREES_PER_MINUTE = 360f / 60;
	private Date shownTime;
	private Date pendingTime;
	private boolean animating;
	
	public ClockView(Context context) {
		super(context);
		shownTime = null;
		pendingTime = null;
		animating = false;
		init(context);
	}
	
	public ClockView(Context context, AttributeSet attrs){
		super(context, attrs);
		shownTime = null;
		pendingTime = null;
		animating = false;
		init(context);
	}
	
	public ClockView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		shownTime = null;
		pendingTime = null;
		animating = false;
		init(context);
	}
	
	public static float minuteAngle(int minute){
		return (DEGREES_PER_MINUTE * minute);
	}
	
	/**
	 * Folds 24-hour input onto 12 hours and adds the minute's share of an hour. Example: 15:30
	 * gives h = 3, 3 * 30 = 90, plus 30 * 6 / 12 = 15, so 105 degrees.
	 */
	public static float hourAngle(int hour, int minute){
		int h = ((12<=hour) ? (hour - 12) : hour);
		return (DEGREES_PER_HOUR * h
				+ (DEGREES_PER_MINUTE * minute) / 12f);
	}
	
	private void updateHands(){
		// While a rotation runs, the new time waits in pendingTime, and only the most recent one
		// is kept.
		if(animating)
			return;
		
		if(pendingTime!=null){
			Date date = shownTime;
			shownTime = pendingTime;
			pendingTime = null;
			// With nothing shown yet, the hands start from a freshly made Date.
			if(date==null){
				date = new Date();
			}
			// Equal times start no animation, so no end callback follows.
			if(shownTime.getTime() != date.getTime()){
				float fromHourAngle = hourAngle(date.getHours(), date.getMinutes());
				float toHourAngle = hourAngle(shownTime.getHours(), shownTime.getMinutes());
				float fromMinuteAngle = minuteAngle(date.getMinutes());
				float toMinuteAngle = minuteAngle(shownTime.getMinutes());
				// Shifting the target by a full turn makes the hand turn the way time moved.
				// Example: 11:50 to 12:10 gives minute angles 300 and 60, so 60 becomes 420, a
				// 120-degree clockwise sweep. The hour angles 355 and 5 become 355 to 365.
				if(shownTime.getTime() > date.getTime()){
					if(Float.compare(fromHourAngle, toHourAngle) > 0){
						toHourAngle += 360;
					}
					if(Float.compare(fromMinuteAngle, toMinuteAngle) > 0){
						toMinuteAngle += 360;
					}
				}else{
					if(Float.compare(fromHourAngle, toHourAngle) < 0){
						toHourAngle -= 360;
					}
					if(Float.compare(fromMinuteAngle, toMinuteAngle) < 0){
						toMinuteAngle -= 360;
					}
				}
				RotateAnimation hourRotation = new RotateAnimation(fromHourAngle, toHourAngle , 
						RotateAnimation.RELATIVE_TO_SELF, PIVOT_X,
						RotateAnimation.RELATIVE_TO_SELF, PIVOT_Y);
				hourRotation.setDuration(300);
				// Fill-after holds each hand at its end angle, since the views themselves are
				// never rotated.
				hourRotation.setFillEnabled(true);
				hourRotation.setFillAfter(true);
				RotateAnimation minuteRotation = new RotateAnimation(fromMinuteAngle, toMinuteAngle, 
						RotateAnimation.RELATIVE_TO_SELF, PIVOT_X,
						RotateAnimation.RELATIVE_TO_SELF, PIVOT_Y);
				minuteRotation.setDuration(300);
				minuteRotation.setFillEnabled(true);
				minuteRotation.setFillAfter(true);
				// Only the minute rotation reports back. Both rotations share a duration, so its
				// end stands for both.
				minuteRotation.setAnimationListener(this);
				View hand = findViewById(R.id.clock_short_hand);
				hand.startAnimation(hourRotation);
				hand = findViewById(R.id.clock_long_hand);
				hand.startAnimation(minuteRotation);
			}
		}
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.clock, this);
	}
	
	public void setTime(Date date){
		pendingTime = date;
		updateHands();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		updateHands();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}
}
