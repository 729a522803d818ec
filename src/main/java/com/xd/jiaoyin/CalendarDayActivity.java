/*
 * Shows the moments of one day as a scrolling list for a given user. onCreate reads the user id,
 * the day and a flag from saved state or extras, builds a bare User when the cache has none, and
 * defers loading until sign-in through ensureSignedIn. initHeader then sets the title and back
 * button and calls loadDayData, which creates a DayRangeRequest, hooks it to the active session
 * when the shown user is that session's user, and passes the moments to showDayList. showDayList
 * builds the list view and adapter once and afterwards only swaps the data; onDestroy detaches the
 * session listener under the same condition.
 */
package com.xd.jiaoyin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.DayRangeRequest;
import com.ixmefen.moment.User;
import com.ixmefen.moment.UserSession;
import com.ixmefen.widget.MomentListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarDayActivity extends Activity {
	public static final String USER_ID_KEY = "user_id";
	public static final String CALENDAR_KEY = "calendar";
	public static final String IS_UNKNOWN_KEY = "is_unknown";
	private Calendar calendar = null;
	private boolean isUnknown = false;;
	private User user = null;
	private ListView listView = null;
	private MomentListAdapter listAdapter = null;
	private DayRangeRequest dayData;

	/**
	 * On the first call the list view replaces every child of the container and fills it. The
	 * adapter is also built only once, bound to the current dayData as its loader; later calls
	 * only hand it the new list.
	 */
	private void showDayList(ArrayList hotMoments) {
		if (listView == null) {
			listView = new ListView(this);
			listView.setId(R.id.listView);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setCacheColorHint(getResources().getColor(
					android.R.color.transparent));

			RelativeLayout container = (RelativeLayout) this
					.findViewById(R.id.container);
			container.removeAllViews();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			container.addView(listView, layoutParams);
		}

		if (listAdapter == null) {
			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();

			listAdapter = new MomentListAdapter(getApplicationContext(), false,
					session, user, false);

			listAdapter.setMomentLoader(dayData);
			// The flag read from IS_UNKNOWN_KEY hides the adapter's empty-list text.
			if (isUnknown == true)
				listAdapter.hideEmptyText();

			listAdapter.bindList(hotMoments, listView, true);

			listAdapter.refreshNewMoments();
			listView.setAdapter(listAdapter);
			listView.setOnScrollListener(listAdapter);
		} else {
			listAdapter.setMoments(hotMoments);
		}
	}

	private void setTitleText(String title) {
		if (TextUtils.isEmpty(title) == false) {
			TextView titleView = (TextView) findViewById(R.id.title);
			titleView.setText(title);
		}
	}

	/**
	 * The title omits or includes the year by comparing it with the device clock's year; for
	 * example a day in 2023 viewed in 2023 uses date_same_year, and in 2024 date_other_year.
	 */
	final void initHeader() {
		int format;
		Calendar currentCalendar = Calendar.getInstance();
		if (currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
			format = R.string.date_same_year;
		} else {
			format = R.string.date_other_year;
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources()
				.getString(format));

		setTitleText(simpleDateFormat.format(calendar.getTime()));

		View prevButton = findViewById(R.id.backButton);
		prevButton.setOnClickListener(new CalendarDayPrevClickListener(this));
		loadDayData();
	}

	@SuppressWarnings("unchecked")
	private void loadDayData() {
		// A new request is built on every call; it supplies the first moments and, through the
		// session, receives status updates.
		this.dayData = new DayRangeRequest(calendar);

		ArrayList hotMoments = dayData.getMoments();

		final UserSession session = AppComponents.getInstance()
				.getUserCache().getActiveUser();
		// Compares references, so the listener is set only when the session holds the very User
		// object this screen loaded from the cache.
		if (session != null && session.getUser() == this.user)
			session.setStatusListener(this.dayData);
		// A null or empty result still goes through showDayList with an empty list, so the list
		// view and adapter are always created.
		if (hotMoments != null && hotMoments.size() > 0) {
			showDayList(hotMoments);
		} else {
			showDayList(new ArrayList());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_day_layout);

		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}

		if (savedInstanceState != null) {
			long userId = savedInstanceState.getLong(USER_ID_KEY);
			this.calendar = (Calendar) savedInstanceState
					.getSerializable(CALENDAR_KEY);
			this.isUnknown = savedInstanceState.getBoolean(IS_UNKNOWN_KEY);
			this.user = AppComponents.getInstance().getUserCache()
					.getUser(userId);
			// Falls back to a User built from the id alone, so the screen can open for a user not
			// in the cache.
			if (this.user == null) {
				this.user = new User(userId);
			}

			// Loading is deferred to the runnable that ensureSignedIn receives; the header and
			// list appear only when it runs.
			super.ensureSignedIn(new CalendarDayLoadRunnable(this));
		} else {
			toPrev();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		final UserSession session = AppComponents.getInstance()
				.getUserCache().getActiveUser();
		if (session != null && session.getUser() == this.user)
			session.setStatusListener((DayRangeRequest) null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves all three values so onCreate can rebuild the same day after the activity is
		// recreated.
		super.onSaveInstanceState(outState);
		outState.putLong(USER_ID_KEY, this.user.getUserId());
		outState.putSerializable(CALENDAR_KEY, this.calendar);
		outState.putBoolean(IS_UNKNOWN_KEY, this.isUnknown);
	}
}
