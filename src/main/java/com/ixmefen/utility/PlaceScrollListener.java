/*
 * Drives paged loading of nearby places through the shared PlaceWrapper. It only acts when
 * scrolling stops with the last row visible, updates are on and places_ exists. It then either
 * requests another page or, on every third such stop, turns updates off and shows a no-more footer
 * built from the adapter's item count. The wrapper's update, noMorePlace and endStopCount fields
 * are the state it reads and changes.
 */
package com.ixmefen.utility;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.jiaoyin.R;

class PlaceScrollListener implements AbsListView.OnScrollListener {
    final PlaceWrapper wrapper;

    PlaceScrollListener(PlaceWrapper placeWrapper) {
        wrapper = placeWrapper;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // to see the last cell.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            wrapper.print((view.getLastVisiblePosition() + "===" + view.getCount()));
            // The last visible position equals count minus 1 only when the final row is on screen.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                wrapper.print("the last One");
                if (wrapper.update && wrapper.places_ != null) {
                    // is end.
                    if (wrapper.noMorePlace) {
                        // When the wrapper reports no more places, the stop counter resets and
                        // nothing is loaded.
                        wrapper.endStopCount = 0;
                    } else
                    // is not getting last cell.
                        if (!wrapper.loadingView_.findViewById(R.id.near_place_loading_content_line).isShown()) {
                            // Counts idle stops at the end while the loading line is hidden. Stops
                            // 1 and 2 fetch more; stops 3, 6 and 9 show the footer instead.
                            // Because update is set false, later stops skip this branch until it
                            // is set again.
                            wrapper.endStopCount++;
                            if (wrapper.endStopCount % 3 == 0) {
                                // don't update
                                wrapper.update = false;
                                // and can show"more" information
                                if (wrapper.loadingView_ != null) {
                                    ((LinearLayout) wrapper.loadingView_.findViewById(R.id.nearplace_loading)).setVisibility(View.GONE);
                                    ((LinearLayout) wrapper.loadingView_.findViewById(R.id.near_place_no_more_content_line)).setVisibility(View.VISIBLE);
                                    wrapper.loadingView_.findViewById(R.id.near_place_more_icon).setVisibility(View.VISIBLE);
                                    String tempstr = wrapper.mContext.getString(R.string.none_nearby_places_more);
                                    // Each X in the template is replaced by the adapter count;
                                    // with 20 items the message shows 20.
                                    String str = tempstr.replaceAll("X", String.valueOf(wrapper.adapter.getCount()));
                                    wrapper.print("str is count :" + wrapper.adapter.getCount());
                                    ((TextView) wrapper.loadingView_.findViewById(R.id.near_place_no_more_text)).setText(str);
                                    wrapper.adapter.notifyDataSetChanged();
                                }
                            } else {
                                wrapper.getMorePlace();
                            }
                        }
                }
            }
        }
    }
}
