package com.ixmefen.utility;

/**
 * Mutable holder of three ints, year, month and count, set together by the three-argument
 * constructor or singly by setters; the no-argument constructor leaves all at zero.
 */
public class LocalPhotoCountItem {

	private int year_;
	public void setYear(int year_) {
		this.year_ = year_;
	}

	public void setMonth(int month_) {
		this.month_ = month_;
	}

	public void setCount(int count_) {
		this.count_ = count_;
	}
	public int getYear() {
		return year_;
	}
	public int getMonth() {
		return month_;
	}
	public int getCount() {
		return count_;
	}
	private int month_;
	private int count_;
	
	public LocalPhotoCountItem(int year, int month, int count) {
		this.year_ = year;
		this.month_ = month;
		this.count_ = count;
	}
	public LocalPhotoCountItem() {
	}
	
}
