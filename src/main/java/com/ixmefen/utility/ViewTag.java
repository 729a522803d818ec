/*
 * Plain holder of three ints locating a view: a column tag, an adapter position and a position
 * within the column. The no-argument constructor leaves all three at 0, and the setters change
 * them one at a time.
 */
package com.ixmefen.utility;

public class ViewTag {
	int columnTag_;
	int adapterPosition_;
	int columnPosition_;
	
	public ViewTag() {
		super();
	}

	public ViewTag(int columnTag, int adapterPosition, int columnPosition){
		columnTag_ = columnTag;
		adapterPosition_ = adapterPosition;
		columnPosition_ = columnPosition;
	}

	public int getAdapterPosition() {
		return adapterPosition_;
	}

	public int getColumnPosition() {
		return columnPosition_;
	}

	public int getColumnTag() {
		return columnTag_;
	}

	public void setAdapterPosition(int adapterPosition) {
		adapterPosition_ = adapterPosition;
	}

	public void setColumnPosition(int columnPosition) {
		columnPosition_ = columnPosition;
	}

	public void setColumnTag(int columnTag) {
		columnTag_ = columnTag;
	}
}
