/*
 * Search button handler. With a network connection it searches places using the search view's
 * current selectedIndex; without one it shows a long toast saying the search has no network.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.view.View;
import android.widget.Toast;

import com.ixmefen.utility.Common;

class SearchButtonClickListener
  implements View.OnClickListener
{
  final SearchEditText searchText;

  SearchButtonClickListener(SearchEditText i)
  {
    searchText = i;
  }

  public void onClick(View v)
  {
    if (Common.isConnect(searchText.getContext()))
      searchText.searchPlaces(searchText.selectedIndex);
    else
      Toast.makeText(searchText.getContext(), R.string.place_search_no_network, Toast.LENGTH_LONG).show();
  }
}
