/*
 * Starts a shake-to-match search: accelerometer samples are compared with the previous sample, and
 * a shake strong enough, at least 500 ms after the last accepted one, shows the loading views,
 * plays a sound and calls startBump on the shared BumpManager. Each BumpManager notification
 * restores the idle views and clears matchPending, so only one match runs at a time. A MATCHED
 * result opens JiaoyinActivity for the first returned location, and OPEN_FAILED shows a
 * network-error toast. The match session opens in onCreate and onResume and closes in onPause and
 * onDestroy, while the sensor listens only between onResume and onPause.
 */
package com.xd.jiaoyin;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmefen.app.Activity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.BumpEvent;
import com.ixmefen.moment.BumpManager;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.net.response.LocationEntry;
import com.ixmefen.net.response.LocationListResponse;
import com.ixmefen.utility.Vector3;
import com.ixmefen.utility.IxmeFenLog;
import com.ixmefen.widget.ShakeAddView;

public class TouchAddActivity extends Activity implements SensorEventListener, ActivityHost{
	
	/**
	 * Compared with the weighted sum of absolute axis changes. With weights of 0.1, the raw
	 * changes must total more than 15.6: changes of (8, 6, 2) give 1.6, which triggers a shake.
	 */
	private final static float SHAKE_THRESHOLD = 1.56F;

	private SensorManager sensorManager;
	// 用于读取加速度计的数据
	private Sensor accelerometer;
	// 用于发现/匹配查询
	BumpManager matchSession;
	
	//摇一摇动画
	ShakeAddView shakeView;
	
	//摇一摇图标形象
	ImageView shakeIcon;
	//重试按钮
	Button actionButton;
	//摇动文字描述
	TextView statusText;
	//loading图标
	private LinearLayout loadingLayout;
	
	/**
	 * True from startBump until the next BumpManager notification; while true, further shakes are
	 * ignored.
	 */
	private boolean matchPending = false;
	private Vector3 sensitivity = new Vector3(0.1F, 0.1F, 0.1F);
	/**
	 * Null until the first sample arrives, so that sample is only stored.
	 */
	private Vector3 lastAcceleration = null;
	/**
	 * Time of the last accepted shake in event-timestamp milliseconds; it starts at 0.
	 */
	private long lastShakeTime;
    
	/**
	 * 播放音效
	 */
	public void playSoundEffect()
	{
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// maxVolume is a float, so this is a 0–1 ratio rather than an integer division: 7 of 15
		// gives about 0.47 for the sound thread.
		float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
		new ShakeSoundThread(this, volume).start();
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	/**
     * 初始化传感器、摇动匹配服务和界面
     */
	protected void onCreate(Bundle savedInstanceState)
	{
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.touchaddframe);
	   //初始化加速度传感器
	   sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	   accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	   //摇动匹配服务
	   matchSession = AppComponents.getInstance().getBumpManager();
	   // The session is opened here and again in onResume; onPause closes it, and the later resume
	   // reopens it.
	   matchSession.open();
	   matchSession.addObserver(this);
	   
	   
	   shakeView = (ShakeAddView)findViewById(R.id.shakeaddframe);
	   shakeIcon = (ImageView)findViewById(R.id.shakeimg);
	   actionButton = (Button)findViewById(R.id.action_button);
	   actionButton.setOnClickListener(new TouchAddResetClickListener(this));
	   statusText = (TextView)findViewById(R.id.status_text);
	   loadingLayout = ((LinearLayout)findViewById(R.id.loadingtext));
	   findViewById(R.id.common_back).setOnClickListener(new TouchAddBackClickListener(this));
	   TextView titleView = (TextView)findViewById(R.id.common_title);
	   titleView.setText(R.string.touchadd_shake_title);
   
	   // The shake animation runs from the start, before any shake is detected.
	   this.shakeView.startShakeAnimation();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the match session and stops receiving its notifications.
		this.matchSession.close();
		this.matchSession.removeObserver(this);
	}
	
	/**
	 * 处理匹配结果，打开失败时予以提示
	 */
	public boolean onNotify(UpdatableObservable obj, Object data) {
		BumpEvent bumpEvent = (BumpEvent) data;
		// Any event type resets the views to the idle look and re-enables shake detection.
		this.shakeView.setVisibility(View.GONE);
		this.shakeIcon.setVisibility(View.VISIBLE);
		this.actionButton.setVisibility(View.VISIBLE);
		this.statusText.setVisibility(View.VISIBLE);
		this.statusText.setText(getResources().getString(R.string.touchadd_shake_text));
		this.loadingLayout.setVisibility(View.GONE);
		this.matchPending = false;
		IxmeFenLog.d("jiaoyin",bumpEvent.type.name());
		switch (bumpEvent.type) {
		  case MATCHED:
			LocationListResponse matchResult = (LocationListResponse)bumpEvent.data;
			// Only the first location is used; a null or empty list opens nothing.
			if ((matchResult.locations != null) && (matchResult.locations.length > 0))
			{
				LocationEntry entry = matchResult.locations[0];
    			Intent intent = new Intent(getApplicationContext(), JiaoyinActivity.class);
    			// The matched entry's id is passed as the user id for the next screen.
    			intent.putExtra(JiaoyinActivity.USER_ID_KEY, entry.entryId);
    			toNext(intent);
			}
			break;
		  case OPEN_FAILED:
			Toast.makeText(getApplicationContext(), R.string.touchadd_network_error,Toast.LENGTH_SHORT).show();
			break;
		  default:
			break;
		}
		// Always reports the notification as handled.
		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// While paused, no samples arrive and the session is closed, so no shake can start a
		// match.
		this.matchSession.close();
		this.sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.matchSession.open();
		// Fastest rate; the 500 ms check in onSensorChanged limits how often shakes are accepted.
		this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_FASTEST);

	    AppComponents.getInstance().getLocationTracker().openCustomLocationListener();
	}

	/**
	 * 加速度计的回调函数，检测手机摇动
	 */
	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		Vector3 currentAcceleration = new Vector3(x, y, z);
		
		if (lastAcceleration != null) {
			// Sensor timestamps are in nanoseconds; dividing by 1,000,000 gives milliseconds, the
			// unit used by lastShakeTime.
			long currentTime = event.timestamp / 1000000L;
			if (currentTime - this.lastShakeTime > 500L) {
				// Absolute per-axis change since the previous sample, weighted by sensitivity and
				// summed into one number.
				float shakeAmount = this.sensitivity.multiply(currentAcceleration.subtract(lastAcceleration).abs()).sum();
				if (!this.matchPending && (shakeAmount > SHAKE_THRESHOLD))
				{
					 this.statusText.setVisibility(View.GONE);
					 this.shakeView.setVisibility(View.VISIBLE);
					 this.shakeIcon.setVisibility(View.GONE);
					 this.loadingLayout.setVisibility(View.VISIBLE);
					 this.actionButton.setVisibility(View.GONE);
					 this.playSoundEffect();
					 matchSession.startBump();
				     matchPending = true;
				     this.lastShakeTime = currentTime;
				}
			}
		}
		// Stored for every sample, so each delta is taken between consecutive readings, not from
		// the last shake.
		this.lastAcceleration = new Vector3(x, y, z);
	}

	@Override
	public Activity attachActivity() {
		// Unlike the splash and tutorial screens, this host returns no activity.
		return null;
	}

	@Override
	public MapActivity attachMapActivity() {
		return null;
	}
}
