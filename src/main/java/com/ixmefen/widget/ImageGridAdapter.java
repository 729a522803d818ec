/*
 * Grid adapter over a fixed set of ten icon drawables. Each icon is wrapped in an ImageView that
 * is built once in the constructor and returned unchanged for its position.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xd.jiaoyin.R;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter{

	private ArrayList<View>views = null; 
	public ImageGridAdapter(Context context) {
		
		views = new ArrayList<View>();
		int []icons = {
				R.drawable.gridview_icon_cnstreet,
				R.drawable.gridview_icon_chinese,
				R.drawable.gridview_icon_fenleiqi,
				R.drawable.gridview_icon_jcsq,
				R.drawable.gridview_icon_kh,
				R.drawable.gridview_icon_qualitychushi,
				R.drawable.gridview_icon_qualityjinghua,
				R.drawable.gridview_icon_worldattr,
				R.drawable.gridview_icon_worldnear,
				R.drawable.gridview_icon_yezhuquan};
		
		// One view per icon, in array order, so position i always shows icons[i].
		for(int i=0;i<icons.length;i++){
			ImageView iv = new ImageView(context);
			iv.setImageDrawable(context.getResources().getDrawable(icons[i]));
			views.add(iv);
		}
		
	}
	@Override
	public int getCount() {
		
		return views.size();
	}

	@Override
	public Object getItem(int position) {
		
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored, and the prebuilt view for the position is returned.
		return views.get(position);
	}

}
