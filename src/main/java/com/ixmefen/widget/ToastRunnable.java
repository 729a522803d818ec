/*
 * Runnable that shows the long place-search-not-found toast, using the app-wide context from
 * AppComponents rather than the search view's context.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.widget.Toast;

import com.ixmefen.app2.AppComponents;

class ToastRunnable
  implements Runnable
{
  final SearchEditText searchText;

  ToastRunnable(SearchEditText i)
  {
    searchText = i;
  }

  public void run()
  {
    Toast.makeText(AppComponents.getInstance().getContext(), R.string.place_search_not_found, Toast.LENGTH_LONG).show();
  }
}
