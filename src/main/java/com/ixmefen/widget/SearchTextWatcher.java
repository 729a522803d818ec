/*
 * Text watcher that recolors an EditText on every change. When the new text equals the search
 * view's current text, it uses the link text color; otherwise it uses the fixed color value
 * -16777216. A null sequence takes the second branch, and the before and after callbacks do
 * nothing.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class SearchTextWatcher
  implements TextWatcher
{
  final SearchEditText searchText;
  final EditText editText;

  SearchTextWatcher(SearchEditText i, EditText edittext)
  {
    searchText = i;
    editText = edittext;
  }

  public void afterTextChanged(Editable s)
  {
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if ((s != null) && (s.toString().equals(searchText.getText().toString())))
      editText.setTextColor(editText.getResources().getColor(R.color.link_text_color));
    else
      editText.setTextColor(-16777216);
  }
}
