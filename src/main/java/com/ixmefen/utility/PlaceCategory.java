/*
 * Describes one place category by id, name and icon base name, and resolves its icon in three
 * states. A state icon comes from a bundled resource ID when one was given. Otherwise it comes
 * from a cached image file named after the icon plus the state's suffix. When that file is absent
 * or unreadable, a download into the cache is queued and null is returned, so a later call can
 * find the file. getIconTimeDotDrawable falls back to a bundled default image, while
 * getIconStateDrawable returns null unless both the default and disabled icons resolve.
 */
package com.ixmefen.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.ixmefen.api.AbstractQuery;
import com.ixmefen.api.HttpMethod;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.h.request.InvalidResourceRequest;
import com.xd.jiaoyin.R;

import java.io.File;
import java.io.Serializable;

public class PlaceCategory implements Serializable {
	
	private static final long serialVersionUID = 2298614850371486444L;
	private String id_;
	private String name_;
	private String icon_;
	private int iconTimeDotResID_;
	private int iconDefaultResID_;
	private int iconDisableResID_;

	/**
	 * Each constant overrides getSuffix, and the suffix is appended to the icon base name to form
	 * both the cache file name and the download name.
	 */
	public enum State {
        TIME_DOT() {
            @Override
            public String getSuffix() {
                return "-timedot";
            }
        },
        DEFAULT() {
            @Override
            public String getSuffix() {
            	return "-default";
            }
        },
        DISABLE() {
            @Override
            public String getSuffix() {
            	return "-disable";
            }
        };
        public String getSuffix() {
        	return "";
        }
    };
	
	public PlaceCategory(String name, String icon) {
		name_ = name;
		icon_ = icon;
    }
	public PlaceCategory(String id, String name, String icon) {
		id_ = id;
		name_ = name;
		icon_ = icon;
	}
	public PlaceCategory(String id, String name, String icon, int iconTimeDotResID, int iconDefaultResID, int iconDisableResID) {
		id_ = id;
		name_ = name;
		icon_ = icon;
		iconTimeDotResID_ = iconTimeDotResID;
		iconDefaultResID_ = iconDefaultResID;
		iconDisableResID_ = iconDisableResID;
	}
	
	public String getID() {
		return id_;
	}
	public String getIcon() {
		return icon_;
	}
	/**
	 * A resource ID of 0 means none was supplied, as with the two shorter constructors, and sends
	 * the lookup to the file cache. Example: icon "cafe" in the DISABLE state looks for the cached
	 * file "cafe-disable".
	 */
	private Drawable getValidIconDrawable(Context context, PlaceCategory.State state) {
		switch(state) {
    	case TIME_DOT:
    		if(iconTimeDotResID_ != 0) {
    			return context.getResources().getDrawable(iconTimeDotResID_);
    		}
    		break;
    	case DEFAULT:
    		if(iconDefaultResID_ != 0) {
    			return context.getResources().getDrawable(iconDefaultResID_);
    		}
			break;
    	case DISABLE:
    		if(iconDisableResID_ != 0) {
    			return context.getResources().getDrawable(iconDisableResID_);
    		}
			break;
		}
		
		String iconName = icon_ + state.getSuffix();
		IxmeFenLog.i("iconName is:" + iconName);
		String iconPath = FileCache.getDataPath(CacheType.IMAGE, iconName);
    	File iconFile = new File(iconPath);
    	if(iconFile.exists()) {
    		Bitmap bmp = ImageHelper.decodeFile(iconPath);
			if(bmp != null) {
				return new BitmapDrawable(context.getResources(), bmp);
			}
			else {
				// A file that no longer decodes is deleted, so the download below replaces it.
				iconFile.delete();
			}
    	}
    	
    	// Not cached yet: queue a download of the icon and return null for now
    	String url = String.format(
    			AppComponents.getInstance().getServerConfig().getIconUrlFormat(),
				iconName + context.getResources().getString(R.string.format_image_download_ext)
			);
    	// The download is stored under iconName in the image cache, the same name the lookup above
    	// reads. Its callbacks are empty, so nothing is refreshed when it finishes.
    	InvalidResourceRequest req = new InvalidResourceRequest(url);
    	req.setCacheName(iconName);
    	req.setCacheType(CacheType.IMAGE);
    	AppComponents.getInstance().getRequestManager()
		    .submitTask(TaskType.PARALLEL_TASK, "queue_global", new AbstractQuery(req) {
				@Override
		        public HttpMethod getType() {
		        	return HttpMethod.DOWNLOAD;
		        }
				@Override
		        public void onPending() {
		        }
				@Override
		        public void onExecuting() {
		
		        }
				@Override
		        public void onCanceled() {
		
		        }
				@Override
		        public void onFinished() {
		        }
				@Override
		        public void onInterrupted() {
		
		        }
		});
    	return null;
	}
	
	/**
	 * The disabled icon is looked up only after the default one resolved, so a missing default
	 * queues only its own download.
	 */
	public Pair getIconStateDrawable(Context context) {
		Drawable drawableDefalut = getValidIconDrawable(context, PlaceCategory.State.DEFAULT);
		if(drawableDefalut != null) {
			Drawable drawableDisable = getValidIconDrawable(context, PlaceCategory.State.DISABLE);
			if(drawableDisable != null) {
				return new Pair(drawableDefalut, drawableDisable);
			}
		}
		return null;
	}
	
	public Drawable getIconTimeDotDrawable(Context context) {
		Drawable ret = getValidIconDrawable(context, PlaceCategory.State.TIME_DOT);
		if(ret == null) {
			ret = context.getResources().getDrawable(R.drawable.default_place_bg);
		}
		return ret;
	}
	
	public String getName() {
		return name_;
	}
	
	public void setID(String id) {
		id_ = id;
	}
}
