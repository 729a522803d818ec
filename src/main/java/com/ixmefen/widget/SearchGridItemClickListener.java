/*
 * Handles a tap on a place search grid item: it selects the tapped item in the grid, stores its
 * position as the search view's selectedIndex and hides the input method. The search button later
 * reads selectedIndex, and the dismiss listener resets it.
 */
package com.ixmefen.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixmefen.utility.IxmeFenLog;

class SearchGridItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SearchEditText searchText;
  final GridView gridView;

  SearchGridItemClickListener(SearchEditText i, GridView gridview)
  {
    searchText = i;
    gridView = gridview;
  }

  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    IxmeFenLog.i("GridView onItem Click");
    searchText.selectGridItem(gridView, position);
    searchText.selectedIndex = position;
    searchText.hideInputMethod();
  }
}
