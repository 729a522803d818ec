/*
 * Shows the signed-in user's activity list. After the sign-in check in onCreate, setupList wires
 * the title bar, two non-selectable footers and an adapter that also receives the list's scroll
 * events, then requests the first load.
 */
package com.xd.jiaoyin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app.Activity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.UserSession;
import com.ixmefen.widget.ActivityListAdapter;

public class UserActivitiesActivity extends Activity {
    private ActivityListAdapter listAdapter;
    private UserSession session;

    final void setupList() {

        // Without an active session the screen goes back instead of building the list.
        session = AppComponents.getInstance().getUserCache().getActiveUser();
        if ( session == null ) {
            toPrev();
            return;
        }

        findViewById(R.id.titlebar_backbtn).setOnClickListener(new UserActivitiesBackClickListener(this));
        ((TextView)findViewById(R.id.titlebar_title)).setText(R.string.userlist_title_activity);

        ListView list = (ListView)findViewById(R.id.activities_list);

        View footerLine = new View(this);
        footerLine.setBackgroundResource(R.drawable.eventlist_divider);
        footerLine.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.activitiesactivity_eventlist_spacer_height)));
        // Passing false as isSelectable keeps the divider and loading footers from acting as
        // clickable rows.
        list.addFooterView(footerLine, null, false);

        View emptyFooterView	= LayoutInflater.from(this).inflate(R.layout.loading_footer, null);
        list.addFooterView(emptyFooterView, null, false);

        listAdapter = new ActivityListAdapter(this);
        list.setAdapter(listAdapter);
        // The adapter doubles as the scroll listener, so scroll events reach the same object that
        // loads rows.
        list.setOnScrollListener(listAdapter);
        list.setOnItemClickListener(new MomentItemClickListener(this));

        listAdapter.loadMore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listpage);

        super.ensureSignedIn(new UserActivitiesRefreshRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapter reference on destroy drops this activity's link to it.
        listAdapter = null;
    }

    
}
