/*
 * Holds the photo bitmap being edited and recycles it when cleared or released.
 */
package com.ixmefen.utility;

import android.graphics.Bitmap;

/**
 * 图片编辑控制的数据源
 */
public class CameraPhotoDataSource extends CameraDataSource{
	private static final String TAG = "CameraPhotoDataSource";
	private Bitmap bitmap_;
	
	public CameraPhotoDataSource(CameraControllerManager controllerManager) {
		super(controllerManager);
		setDataType(DataType.Bitmap);
	}
	
	/**
	 * 清空bitmap
	 */
	public void cleanBitmap(){
		// Recycling frees the pixel memory, and getData returns null afterwards.
		if (bitmap_!=null&&!bitmap_.isRecycled()){
			bitmap_.recycle();
			bitmap_ = null;
		}
	}
	
	public Bitmap getData() {
		return bitmap_;
	}
	
	@Override
	public void release() {
		IxmeFenLog.i(TAG, "release");
		cleanBitmap();
		super.release();
	}
	
	/**
	 * Stores the reference as given; cleanBitmap or release later recycles it.
	 */
	public void setData(Bitmap bitmap) {
		bitmap_ = bitmap;
	}
}
