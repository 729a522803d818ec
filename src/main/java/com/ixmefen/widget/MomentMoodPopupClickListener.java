/*
 * On a tap of the mood button, builds a mood popup over the whole window for the cell's moment.
 * This happens only when the moment's state is null and a user session is active. Any earlier
 * popup is removed and a new one is inflated into the root view. The code then wires the header,
 * lock icon and owner-only delete button. It positions the popup beside the button and fills the
 * avatar grid and mood pager. Finally the cell observes the moment's participants fetcher and the
 * moment is reported to it.
 */
package com.ixmefen.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.JoinUpdate;
import com.ixmefen.moment.Moment;
import com.ixmefen.moment.MomentFetcher;
import com.ixmefen.moment.Permission;
import com.ixmefen.moment.UserSession;
import com.ixmefen.utility.DisplayHelper;
import com.xd.jiaoyin.R;

import java.util.ArrayList;

class MomentMoodPopupClickListener implements View.OnClickListener {
	final BaseMomentCell cell;
	final View seenMoodByBtn;

	MomentMoodPopupClickListener(BaseMomentCell basemomentcell, View view) {
		cell = basemomentcell;
		seenMoodByBtn = view;
	}

	@Override
	public void onClick(View view) {
		
		if (cell.moment != null && cell.moment.getState() == null) {

			UserSession session = AppComponents.getInstance()
					.getUserCache().getActiveUser();
			if (session != null) {
				Moment moment = cell.moment;
				moment.subscribe();
				seenMoodByBtn.setEnabled(false);
				// The popup is attached to the root view so it overlays the whole window, and
				// removing the earlier one keeps only one on screen.
				ViewGroup row = (ViewGroup) view.getRootView();
				View moodView = row.findViewById(R.id.inflated_moment_mood_view);
				if (null != moodView) {
					row.removeView(moodView);
				}
				View.inflate(cell.getContext(), R.layout.moment_mood_view, row);
				ViewGroup moodViewGroup = (ViewGroup)  row.findViewById(R.id.inflated_moment_mood_view);
				View header = moodViewGroup.findViewById(R.id.moment_header_cell);
				header.setOnClickListener(new MoodViewClickListener(this,moment,moodViewGroup));
				View lockIcon = moodViewGroup.findViewById(R.id.lock);
				if (moment.getPermission() == Permission.PRIVATE
						|| moment.getPermission() == Permission.WITH) {
					lockIcon.setVisibility(View.VISIBLE);
				} else {
					lockIcon.setVisibility(View.GONE);
				}
				
				//Show/Hide delete button
				if (moment.getUser() == session.getUser() && !(moment instanceof JoinUpdate)) {
					View delBtn = moodViewGroup
							.findViewById(R.id.delete_moment);
					delBtn.setVisibility(View.VISIBLE);
					delBtn.setOnClickListener(new DeleteMomentPromptListener(
							this, moodViewGroup, moment));
				}
				
				int screenHeight = DisplayHelper.getScreenSize(cell.getContext()).height;
				int moodTextViewLoc[] = new int[2];
				seenMoodByBtn.getLocationOnScreen(moodTextViewLoc);
				int offset = cell.getResources().getDimensionPixelOffset(R.dimen.moment_mood_peep_width);
				// For example, a button at screen y 900, 60 pixels high, with a 20-pixel peep
				// offset gives y = 900 + 30 - 20 = 910.
				int y = moodTextViewLoc[1]+ seenMoodByBtn.getHeight() /2 - offset;
				
				int remainHeight = screenHeight - y;  //剩余高度
				View moodContainerView = moodViewGroup.findViewById(R.id.moment_mood_container);
				moodContainerView.measure(0, 0); 
				
				int remainHeightLimit = cell.getResources().getDimensionPixelSize(R.dimen.moment_mood_view_max_height);
				// If too little room is left below, the list scrolls up by the shortfall over 800
				// ms and the popup moves up with it. For example, screen 1920 and y 1500 leave
				// 420; with a limit of 600 the list scrolls 180 and y becomes 1320.
				if(remainHeight<remainHeightLimit){
					ViewGroup rootView = (ViewGroup) view.getRootView();
					ListView activityListView = (ListView) rootView.findViewById(R.id.moments_list);
					int yOffset = remainHeightLimit - remainHeight;
					activityListView.smoothScrollBy(yOffset,800);
					y = y-yOffset;
				}
				RelativeLayout.LayoutParams moodContainerParam = (RelativeLayout.LayoutParams)moodContainerView.getLayoutParams();
				// The top margin places the popup at the computed y.
				moodContainerParam.setMargins(moodContainerParam.leftMargin, y, moodContainerParam.rightMargin, moodContainerParam.bottomMargin);
				
				GridView moodPeeps = (GridView) moodViewGroup
						.findViewById(R.id.moment_mood_peep);
				ImageGridAdapter imageAdapter = new ImageGridAdapter(
						cell.getContext());
				moodPeeps.setAdapter(imageAdapter);

				ViewPager viewPager = (ViewPager) moodViewGroup
						.findViewById(R.id.moods_pager);
				// The pager adapter lives on the cell and is reused each time the popup opens.
				if (cell.adapter == null) {
					cell.adapter = new MoodPagerAdapter(cell.getContext());
				}
				ArrayList moodsTotal = moment.getLikes();

				if (moodsTotal == null)
					moodsTotal = new ArrayList();
				// The moment's getFlags value sets the pager's page count and dots; 14 gives 3
				// pages of six.
				int totalSize = moment.getFlags();
				cell.adapter.setTotalCount(totalSize);
				cell.adapter.setMoods(moodsTotal);
				MomentFetcher mf = moment.getParticipants();
				if (mf != null) {
					// Participant users are merged into the likes; users already present are
					// skipped.
					ArrayList moods = mf.getUsers();
					if (moods != null && !moods.isEmpty()) {
						cell.adapter.addMoods(moods);
					}
				}
				viewPager.setAdapter(cell.adapter);

				PopupMoodNavigationDotsLinearLayout pageIndicator = (PopupMoodNavigationDotsLinearLayout) moodViewGroup
						.findViewById(R.id.poem_navigation_dots);
				pageIndicator.setTotalCount(totalSize);
				pageIndicator.updateDots(0);
				MomentFetcher participants = moment.getParticipants();
				// The cell observes the participants fetcher before the moment is reported to it.
				participants.addObserver(cell);
				participants.reportMoment(moment);
				seenMoodByBtn.setEnabled(true);
				moodPeeps.setOnItemClickListener(new MoodItemClickListener(this,moment,moodViewGroup));
				viewPager.setOnPageChangeListener(new MoodPageChangeListener( this,pageIndicator));
				moodViewGroup.setOnClickListener(new MoodGroupClickListener(this));
			}

		}
		
	}
}
