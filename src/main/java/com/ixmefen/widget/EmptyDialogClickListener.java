/*
 * Dialog click listener bound to a SearchEditText; a click on any button runs no code of its own.
 */
package com.ixmefen.widget;

import android.content.DialogInterface;

class EmptyDialogClickListener
  implements DialogInterface.OnClickListener
{
  final SearchEditText searchText;

  EmptyDialogClickListener(SearchEditText i)
  {
    searchText = i;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }
}
