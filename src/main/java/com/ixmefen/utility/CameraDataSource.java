/*
 * Holds the kind of data a controller currently feeds, read and written under a lock, and its
 * owning manager; after release both getters return null.
 */
package com.ixmefen.utility;

public class CameraDataSource 
{
	private DataType dataType_;    // 数据类型
	private CameraControllerManager manager_;  
	
	// 构造函数
	public CameraDataSource(CameraControllerManager manager)
	{
		dataType_ = null;
		manager_ = manager;
	}
	
	public synchronized DataType getDataType()
	{
		return dataType_;
	}
	
	public CameraControllerManager getSwitcher()
	{
		return manager_;
	}
	
	public synchronized void release()
	{	
		dataType_ = null;
		manager_ = null;
	}

	public synchronized void setDataType(DataType dataType)
	{
		dataType_ = dataType;
	}

	public enum DataType 
	{
		Preview,    // 预览输入数据
		Bitmap,     // 照片、录像 ,待处理的bitmap
		
		Video		//录像输入数据
	}
}
