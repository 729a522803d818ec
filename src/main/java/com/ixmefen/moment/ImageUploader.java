/*
 * Uploads one local image file for the active user. startTask reads the image's pixel dimensions,
 * wraps them with the path and file type in an ImageItem, and submits an UploadRequest while the
 * uploader is marked updating.
 */
package com.ixmefen.moment;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import junit.framework.Assert;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.ImageItem;

public class ImageUploader extends UpdatableObservable
{
	public ImageUploader(final String path, final FileSpec imageType)
	{
		// The path must be non-empty and the file type set to something other than NONE.
		Assert.assertTrue(!TextUtils.isEmpty(path));
		Assert.assertTrue(imageType != null && FileSpec.NONE != imageType);
		this.path = path;
		this.imageType = imageType;
	}
	
	final void setBytes(final byte[] bytes)
	{
		this.bytes = bytes;
	}
	
	public boolean startDefaultTask()
	{
		return startTask(TaskType.PARALLEL_TASK, "queue_global");
	}
	
	/**
	 * Returns true if an upload is already running or was just queued; false with no active user,
	 * unreadable bounds or a rejected submission.
	 */
	public boolean startTask(final TaskType taskType, final String queue)
	{
		boolean result = false;
		
		Assert.assertNotNull(taskType);
		Assert.assertTrue(!TextUtils.isEmpty(queue));
		if (isUpdating())
		{
			result = true;
		}
		else
		{
			final UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
			if (session != null)
			{
				// 获取图像边长
				BitmapFactory.Options opt = new BitmapFactory.Options();		
				// Decodes only the header, so width and height are filled without loading pixels;
				// they stay -1 when the file cannot be decoded.
				opt.inJustDecodeBounds = true;	
				BitmapFactory.decodeFile(path, opt);
				if (-1 != opt.outWidth 
					&& -1 != opt.outHeight)
				{
					ImageItem imageItem = new ImageItem(
						session.getUser().getUserId(),
						imageType,
						path,
						opt.outWidth,
						opt.outHeight
					);
					
					final UploadRequest uploadRequest = new UploadRequest(this, imageItem);
					beginUpdate();
					if(!AppComponents.getInstance().getRequestManager().submitTask(taskType, queue, uploadRequest))
					{
						endUpdate();
					}	
					else
					{
						// The cancel flag is cleared only for a newly queued upload.
						cancelled = false;
						result = true; 
					}				
				}
			}
		}
		return result;
	}
	
	public void cancel()
	{
		cancelled = true;
	}
	
	public FileSpec getImageType() { return imageType; }
	
	public byte[] getBytes() { return bytes; }
	
	public String getPath() { return path; }
	
	boolean cancelled = false;
	private String path = null;
	private byte[] bytes = null;
	private FileSpec imageType = FileSpec.NONE;
}
