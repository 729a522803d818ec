/*
 * On dialog dismiss, resets the search view's selectedIndex to 0. If the grid already has child
 * views, it also resets the grid items and marks item 0, so the next opening starts from the first
 * choice.
 */
package com.ixmefen.widget;

import android.content.DialogInterface;
import android.widget.GridView;

class SearchDismissListener
  implements DialogInterface.OnDismissListener
{
  final SearchEditText searchText;
  final GridView gridView;

  SearchDismissListener(SearchEditText i, GridView gridview)
  {
    searchText = i;
    gridView = gridview;
  } 

  public void onDismiss(DialogInterface dialog)
  {
    searchText.selectedIndex = 0;
    if (this.gridView.getChildCount() > 0) {
      searchText.resetGridItems(this.gridView, this.searchText.selectedIndex);
      searchText.markGridItem(this.gridView, this.searchText.selectedIndex);
    }
  }
}
