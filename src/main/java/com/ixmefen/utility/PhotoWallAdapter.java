/*
 * Binds the caller's List of PhotoWallItem objects to views, reusing recycled PhotoWallImageView
 * tiles. The list is held by reference, so appendItem, appendItems and removeItem change the
 * caller's own list, and none of them notifies observers. A single flag makes getView call the
 * more-data listener once; only setList clears it, which lets the next page trigger another
 * request.
 */
package com.ixmefen.utility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixmefen.moment.PhotoWallItem;
import com.ixmefen.widget.PhotoWallImageView;

import java.util.List;

/**
 * Shows PhotoWallItem entries as PhotoWallImageView tiles and asks the listener for another page
 * near the end of the list.
 */
public class PhotoWallAdapter extends BaseAdapter{

	private List list_;
	private PhotoWallManager manager_;
	private RequestMoreDataLintener requestMoreDataListener_  = null;
	/**
	 * Set when a more-data request fires; cleared only by setList.
	 */
	private boolean requestMoreDataFlag_ = false;
	
	public interface RequestMoreDataLintener {
		public void getMoreData();
	}

	public PhotoWallAdapter(List list, PhotoWallManager manager) {
		list_ = list;
		manager_ = manager;
	}
	
	public void appendItem(PhotoWallItem item) {
		list_.add(item);
	}
	
	public void appendItems(List list) {
		for(int i = 0; i < list.size(); i++) {
			list_.add(list.get(i));
		}
	}
    

	@Override
	public int getCount() {
		return list_ == null ? 0 : list_.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null for a missing or empty list; an index outside the list still throws from
		// list_.get.
		return (list_ == null || list_.size() <= 0  ? null : (PhotoWallItem)list_.get(i));
	}

	@Override
	public long getItemId(int i) {
		return (list_ != null) ? i : -1L;
	}
	
	public List getList() {
		return list_;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		PhotoWallImageView photoWallImageView = null;
		if(convertView != null) {
			// Recycled views are assumed to be tiles that this adapter created.
			photoWallImageView = (PhotoWallImageView)convertView;
		}
		else {
			photoWallImageView = new PhotoWallImageView(parent.getContext());
			photoWallImageView.init();
			photoWallImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}		
		photoWallImageView.setItem((PhotoWallItem)list_.get(i));
		
		// ask for the next page when close to the end of the list
		if(i >= list_.size() - 10 && requestMoreDataFlag_ == false) {
			requestMoreDataFlag_ = true;
			requestMoreDataListener_.getMoreData();
		}
		return photoWallImageView;
	}
	
	public void release() {
		// After release, getCount reports 0.
		list_ = null;
	}

	public boolean removeItem(int position) {
		// Returns false when the list has been released or position is past the last index.
		if(list_ != null && (list_.size() - 1 >= position)) {
			(list_).remove(position);
			return true;
		}
		return false;
	}

	public void setList(List list) {
		list_ = list;
		requestMoreDataFlag_ = false;
	}
	
	public void setNeedMoreDataListener(RequestMoreDataLintener listener) {
		requestMoreDataListener_ = listener;
	}
}
