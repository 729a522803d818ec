/*
 * Holds a raw latitude, longitude and accuracy, plus an OffsetLocator that supplies corrected
 * coordinates once its lookup is valid. getOffsetLatitude and getOffsetLongitude return the raw
 * values until then, and updateOffset starts or reuses the lookup.
 */
package com.ixmefen.utility;

import com.ixmefen.moment.OffsetLocator;

import java.io.Serializable;

/**
 * 全局地理位置以及精度信息
 * @see OffsetLocator
 */
public class GlobalLocation implements Serializable {
	/**
	 * 默认的最大经度
	 */
	static public final float MAX_LONGITUDE = 180;
	
	/**
	 * 默认的最小经度
	 */
	static public final float MIN_LONGITUDE = -180;
	
	/**
	 * 默认的最大纬度
	 */
	static public final float MAX_LATITUDE = 90;
	
	/**
	 * 默认的最小纬度
	 */
	static public final float MIN_LATITUDE = -90;
	
	/**
	 * 非法的纬度(默认)
	 */
	public static final float INVALID_LATITUDE = Float.MAX_VALUE;

	/**
	 * 非法的经度(默认)
	 */
	public static final float INVALID_LONGITUDE = Float.MAX_VALUE;
	
	/**
	 * Inclusive range test: for example, 90 passes and 90.5 fails, and NaN fails because
	 * Float.compare orders NaN above every other value.
	 */
	static public boolean checkLatitude(float latitude) {
		if (Float.compare(MIN_LATITUDE, latitude) <= 0 && 
				Float.compare(MAX_LATITUDE, latitude) >= 0) {
			return true;
		}
		return false;
	}

	static public boolean checkLongitude(float longitude) {
		if (Float.compare(MIN_LONGITUDE, longitude) <= 0 && 
				Float.compare(MAX_LONGITUDE, longitude) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * These Float.MAX_VALUE defaults fail the range checks, so isValid returns false for an object
	 * built with the no-argument constructor.
	 */
	private float latitude_ = Float.MAX_VALUE; // 纬度
	private float longitude_ = Float.MAX_VALUE; // 经度
	/**
	 * Zero unless a constructor or setAccuracy supplies a value.
	 */
	private float accuracy_ = 0; // 精度
	private OffsetLocator offset_; // the modified coordinates
	private static final long serialVersionUID = -8701816834122583111L;

	public GlobalLocation() {
	}

	public GlobalLocation(float latitude, float longitude) {
		latitude_ = latitude;
		longitude_ = longitude;
	}

    public GlobalLocation(float latitude, float longitude, float accuracy) {
        latitude_ = latitude;
        longitude_ = longitude;
        accuracy_ = accuracy;
    }

    public float getAccuracy() {
		return accuracy_;
	}

	public float getLatitude() {
		return latitude_;
	}

	public float getLongitude() {
		return longitude_;
	}

	/**
	 * 获取偏移地理位置
	 */
	public OffsetLocator getOffset() {
		return offset_;
	}

	/**
	 * 获取偏移后的纬度.如果偏移位置无效，则返回原始纬度
	 */
	public float getOffsetLatitude() {
		if (isOffsetValid()) {
			return offset_.getOffsetLatitude();
		} else {
			return latitude_;
		}
	}

	/**
	 * 获取偏移后的经度.如果偏移位置无效，则返回原始经度
	 */
	public float getOffsetLongitude() {
		if (isOffsetValid()) {
			return offset_.getOffsetLongitude();
		} else {
			return longitude_;
		}
	}

	/**
	 * 判断地理偏移位置是否有效
	 */
	public boolean isOffsetValid() {
		// Needs both a lookup object and a valid result from it.
		return offset_ != null && offset_.isValid();
	}
	
	/**
	 * 判断地理位置有效性<br>
	 * 依次判断纬度和经度是否都在合理范围之内
	 */
	public boolean isValid() {
		return checkLatitude(getLatitude()) && 
		checkLongitude(getLongitude());
	}

	public void setAccuracy(float accuracy) {
		accuracy_ = accuracy;
	}

	/**
	 * 更新地理位置偏移信息
	 * 
	 * @return 偏移位置正在更新或已有效时返回true，否则返回开始定位的结果
	 */
	public boolean updateOffset() {
		// A new lookup starts only when none exists, or when the previous one is neither updating
		// nor valid. The existing OffsetLocator object is reused.
		if (offset_ == null || (!offset_.isUpdating() && !offset_.isValid())) {
			if (offset_ == null) {
				offset_ = new OffsetLocator();
			}
			// Starts locating from the raw coordinates and passes the start result straight back.
			return offset_.startLocate(getLatitude(), getLongitude());
		}
		// A lookup that is already running or valid counts as success, and no new one is started.
		return true;
	}
}
