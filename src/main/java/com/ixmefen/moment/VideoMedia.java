/*
 * Cached image entry for a video: the inherited image handling supplies the thumbnail, requested
 * with JpegImageRequest through createRequest, while downloadVideo separately requests the video
 * file by the hex form of its digest bytes. The local file location is held in videoPath, which is
 * set through setVideoPath. saveToGallery hands that path to the gallery helper only when it names
 * an existing file. The uploaded and forceDownload flags are public state for callers.
 */
package com.ixmefen.moment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.xd.jiaoyin.R;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.Toaster;
import com.ixmefen.h.request.JpegImageRequest;
import com.ixmefen.h.request.SizedImageRequest;
import com.ixmefen.h.request.NameRequest;
import com.ixmefen.utility.SaveMediaHelper;
import com.ixmefen.utility.StringHelper;

import java.io.File;

/**
 * 视频
 */
public class VideoMedia extends CachedImage {
	
	/** 视频文件路径 */
	private String videoPath = null;
	
	/** 是否已上传 */
	public boolean uploaded = false;

	/** Set when the user asks to fetch the video again although it was fetched before. */
	public boolean forceDownload = false;
	
	public VideoMedia(byte[] digest) {
		super(digest);
	}

	/**
	 * 取得缩略图
	 * @return	缩略图
	 */
	public Bitmap getThumbnail() {
		return super.findBitmap();
	}
	
	/**
	 * 发送视频请求
	 * @return	是否成功
	 */
	public boolean downloadVideo() {
		boolean result = true;
		
		 // While a download is already in progress nothing is sent and the method returns true.
		 if (!isUpdating()) {
			 // 当前登录用户
			 UserSession data = AppComponents.getInstance().getUserCache().getActiveUser();
			 
			 // 建立请求对象
			 NameRequest request = new NameRequest(StringHelper.bytesToHexString(getFrameBytes()));
			 
			 // Without an active user the request is sent with no viewer id set.
			 if(data!=null){
			 request.setViewerUid(data.getUser().getUserId());
			 }
			request.setCacheType(CacheType.VIDEO);
			// The downloaded file is cached under the key of this digest.
			request.setCacheName(getFrameType().getHexKey(getFrameBytes()));
			 //建立结果处理对象
			 DownloadResultHandler listener = new DownloadResultHandler(this, request);
			 
			 // 开始更新
			 this.beginUpdate();
			 // The updating state is set before submitting and reverted if the request manager
			 // refuses the task, so a refused submit returns false without leaving the object
			 // marked as updating.
			 if(!AppComponents.getInstance().getRequestManager().submitTask(TaskType.PARALLEL_TASK, "queue_global", listener)) {
				 this.endUpdate();
				 result = false;
			 }
		 }
		return result;
	}
	
	/**
	 * 取得视频的路径
	 * @return	视频的路径
	 */
	public String getVideoPath() {
		return videoPath;
	}


	@Override
	public void saveToGallery(Context context) {
        // 2131427770：文件不存在时的提示文字资源
        if (TextUtils.isEmpty(videoPath))
        {
            // A missing path and a path to a file that does not exist show the same long toast.
            Toaster.showToast(context,
                    context.getString(R.string.video_file_missing),
                    Toast.LENGTH_LONG);
        }
        else if (!new File(this.videoPath).exists())
        {
            Toaster.showToast(context,
                    context.getString(R.string.video_file_missing),
                    Toast.LENGTH_LONG);
        }
        else
        {
	        SaveMediaHelper.saveVideo(context, videoPath);
        }
	}
	
	@Override
	protected SizedImageRequest createRequest(String key) {
		// Thumbnail requests built by the base class use this JPEG request for the given key.
		return new JpegImageRequest(key);
	}
	
	/**
	 * 设置视频待保存的路径
	 * @param path	视频路径
	 */
	public void setVideoPath(String path) {
		videoPath = path;
	}
}
