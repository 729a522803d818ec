/*
 * Wraps one avatar image: a path, an optional platform and an in-memory bitmap held through a soft
 * reference. loadAvatar turns the path into a cached direct URL request and submits an
 * AvatarLoadRequest to the global parallel queue, bracketing the work with beginUpdate. A second
 * call while the object is still updating reports success without queuing again.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.h.request.DirectUrlRequest;
import com.xd.jiaoyin.R;

import java.lang.ref.SoftReference;

/**
 * SnsAvatar 对象封装了头像读取与加载指令
 * UI直接调用 loadAvatar() 读取即可
 *
 */
public class SnsAvatar extends UpdatableObservable{
	private String path;
	/**
	 * Held softly so the garbage collector may reclaim the bitmap under memory pressure; getBitmap
	 * then returns null as if it had never been set.
	 */
	private SoftReference bitmapRef = null; //memory cache

	private SnsPlatform platform_ = null; //for resize
	
	public SnsAvatar(String path) {
		super();
		setPath(path);
		
	}
	
	public void setBitmap(Bitmap bitUse){
		bitmapRef = new SoftReference(bitUse);
	}
	
	public Bitmap getBitmap(){
		if(bitmapRef != null){
			return (Bitmap)bitmapRef.get();
		}
		return null;
	}
	
	public boolean loadAvatar(Context context){
		boolean result;
		if(isUpdating()){
			result = true;
		}
		else {
			if(TextUtils.isEmpty(path))
				result = false;
			else {
				String urlToUse = path;
				// Only Tencent avatars get a suffix, a slash and the integer resource
				// def_avatar_index; that case falls through to default, which just breaks.
				if (getPlatform() != null) switch (getPlatform()) {
				case SNS_TENCENT:
					urlToUse += "/" + AppComponents.getInstance().getContext().getResources().getInteger(R.integer.def_avatar_index); 
				default:
					break;
				}
				DirectUrlRequest getPhoto = new DirectUrlRequest(urlToUse);
				getPhoto.setCacheType(CacheType.IMAGE);
				// The cache name is the hash of the final URL, so equal URLs share one image cache
				// entry.
				getPhoto.setCacheName(String.valueOf(urlToUse.hashCode()));
				
				AvatarLoadRequest loadTask = new AvatarLoadRequest(this, getPhoto);
				// Marked as updating before submit; a rejected submit ends the update at once and
				// returns false.
				beginUpdate();
				if(!AppComponents.getInstance().getRequestManager().submitTask(
						TaskType.PARALLEL_TASK, "queue_global",
						loadTask)){
					endUpdate();
					result = false;
				}
				else
					result = true;
			}
		}
		return result;
	}

	public String getPath() {
		return path;
	}
	
	public SnsPlatform getPlatform(){
		return platform_;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setPlatform(SnsPlatform type) {
		platform_ = type;
	}
}
