/*
 * Supplies an item count and, for each index, a view, which may reuse a passed-in cell.
 */
package com.ixmefen.widget;

import android.view.View;

public abstract class ListItemProvider {

	public abstract int getCount();

	/*
	 * 为 ListLikeLinearLayout 提供 item
	 */
	public abstract View getItemView(int index, View reusableCell,
			ListLikeLinearLayout parent);
}
