/*
 * Keeps the pair list that drives the avatar views. setList installs a list as given, while
 * addItems builds a copy and appends BadgeType.NONE pairs for users not yet present. Position
 * lookups return null or 0 outside the list, but getView needs a valid position and a non-null
 * list.
 */
package com.ixmefen.widget;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixmefen.moment.BadgeType;
import com.ixmefen.moment.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import junit.framework.Assert;

/**
 * Adapter over (User, BadgeType) pairs, each shown as an avatar view.
 */
public class PairListAdapter extends BaseAdapter
{
  private ArrayList items;

  public PairListAdapter(ArrayList list)
  {
    setList(list);
  }

  public void setList(ArrayList list) {
    this.items = list;
  }

  public void addItems(ArrayList list)
  {
    if ((list == null) || (list.isEmpty()))
      return;

    if (this.items == null)
      this.items = new ArrayList();
    else {
      // Works on a copy, so a list passed to setList or returned earlier by getItems is left
      // unchanged.
      this.items = new ArrayList(this.items);
    }

    // walk the new users from the end, adding those not yet listed
    for (ListIterator listIterator = list.listIterator(list.size()); listIterator.hasPrevious(); )
    {
      // Walking backwards appends new users in reverse order, so [A, B, C] added to an empty list
      // gives [C, B, A]; a repeat such as [A, B, A] gives [A, B], taken from the last A.
      User raw = (User)listIterator.previous();
      boolean exist = false;
      for ( Iterator iterator = this.items.iterator(); iterator.hasNext(); ) 
      	if (((Pair)iterator.next()).first == raw) {
      		exist = true;
      		break;
      	}

      if (!exist) {
        this.items.add(new Pair(raw, BadgeType.NONE));
      }
    }
  }

  public int getCount() {
    return this.items != null ? this.items.size() : 0;
  }

  public Object getItem(int position)
  {
    return (this.items != null) && (position >= 0) && (this.items.size() > position) ? this.items.get(position) : null;
  }

  /**
   * The id is the pair's user id, or 0 when the position is out of range.
   */
  public long getItemId(int position)
  {
    return (this.items != null) && (position >= 0) && (this.items.size() > position) ? ((User)((Pair)this.items.get(position)).first).getUserId() : 0L;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
	  Pair item = (Pair)items.get(position);
	  Assert.assertNotNull(item);
	  MoodAvatarButtonView view;
	  if(convertView==null)
	  {
		  view= new MoodAvatarButtonView(parent.getContext());
		   view.setLayoutParams(new AbsListView.LayoutParams(view.getSize(), view.getSize()));
		   view.setClickable(true)	;   
	  }else
	  {
		  view=(MoodAvatarButtonView)convertView;
	  }
	  	 view.setUserWithBadge(((User)item.first), (BadgeType)item.second );
	  Assert.assertNotNull(view);
    return view;
  }

  public ArrayList getItems()
  {
    return this.items;
  }
}
