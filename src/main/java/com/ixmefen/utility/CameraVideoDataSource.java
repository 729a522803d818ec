package com.ixmefen.utility;

/**
 * The data source of the video camera
 * 
 * 
 */
public class CameraVideoDataSource extends CameraDataSource {
	public CameraVideoDataSource(CameraControllerManager manager) {
		super(manager);

		// Marks this data source as holding video.
		setDataType(CameraDataSource.DataType.Video);
	}

	@Override
	public void release() {
		super.release();
	}

}
