/*
 * Click listener that empties the EditText it was built with, whichever view was clicked.
 */
package com.ixmefen.widget;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener
  implements View.OnClickListener
{
	final SingleLineEditText editView;
	final EditText inputField;
	ClearTextClickListener(SingleLineEditText singleLineEditText, EditText text)
	{
		editView = singleLineEditText;
		inputField = text;
	}

	public void onClick(View v)
	{
		  inputField.setText("");
	}
}
