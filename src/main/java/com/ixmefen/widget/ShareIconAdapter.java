/*
 * Adapter of share targets. setFlags turns bits 1, 2, 4 and 8 into parallel lists of icon ids and
 * labels. getView binds each row through a ShareIconHolder and then replaces the row's tag with
 * the matching SnsPlatform, so the tag identifies the platform.
 */
package com.ixmefen.widget;

import com.xd.jiaoyin.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmefen.moment.SnsPlatform;

import java.util.ArrayList;
import java.util.List;

public class ShareIconAdapter extends BaseAdapter {

	List iconIds = new ArrayList();
	List labels = new ArrayList();
	private Context context_;
	private LayoutInflater inflater;
	private int flags = 0;

	public ShareIconAdapter(Context context) {
		context_ = context;
		inflater = LayoutInflater.from(context_);
	}

	/**
	 * Each call appends to the lists already built. Bits are tested in a fixed order, e.g. flags 5
	 * (1 | 4) gives share_sina then share_kaixin, and bits above 8 add nothing.
	 */
	public void setFlags(int f) {
		flags = f;

		if ((flags & 1) > 0) {
			iconIds.add(Integer.valueOf(R.drawable.share_sina));
			labels.add(context_.getResources().getString(R.string.share_sina));
		}

		if ((flags & 2) > 0) {
			iconIds.add(Integer.valueOf(R.drawable.share_tencent));
			labels.add(context_.getResources().getString(R.string.share_tencent));
		}

		if ((flags & 4) > 0) {
			iconIds.add(Integer.valueOf(R.drawable.share_kaixin));
			labels.add(context_.getResources().getString(R.string.share_kaixin));
		}

		if ((flags & 8) > 0) {
			iconIds.add(Integer.valueOf(R.drawable.share_renren));
			labels.add(context_.getResources().getString(R.string.share_renren));
		}
	}

	public int getCount() {
		return iconIds.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShareIconHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weibo, null);
			holder = new ShareIconHolder(this);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.labelView = (TextView) convertView.findViewById(R.id.label);
			convertView.setTag(holder);
		} else {
			try
			{
				// Every bound row's tag has been reset to an SnsPlatform, so a recycled row
				// reaches the catch and gets a fresh layout and holder.
				holder = (ShareIconHolder) convertView.getTag();
			} catch (ClassCastException ex) {
				// the tag was replaced by an SnsPlatform below, so rebuild the view
				convertView = inflater.inflate(R.layout.weibo, null);
				holder = new ShareIconHolder(this);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				holder.labelView = (TextView) convertView.findViewById(R.id.label);
				convertView.setTag(holder);
			}
		}
		// The holder stays in a local variable, so it can still bind the views below after the tag
		// is overwritten.
		int iconId = ((Integer) iconIds.get(position)).intValue();
		if ((R.drawable.share_sina == iconId)) {
			convertView.setTag(SnsPlatform.SNS_SINA);
		} else if ((R.drawable.share_tencent == iconId)) {
			convertView.setTag(SnsPlatform.SNS_TENCENT);
		} else if ((R.drawable.share_kaixin == iconId)) {
			convertView.setTag(SnsPlatform.SNS_KAIXIN);
		} else if ((R.drawable.share_renren == iconId)) {
			convertView.setTag(SnsPlatform.SNS_RENREN);
		}

		holder.iconView.setBackgroundResource((Integer) iconIds.get(position));

		holder.labelView.setText((CharSequence) labels.get(position));
		return convertView;
	}
}
