package com.ixmefen.moment;

import java.util.ArrayList;

/**
 * Holds new moments until their users are updated; ActivityRecordList appends them only on success.
 */
public class MomentBatch extends MomentUpdateBatch {
	private ArrayList moments;

	public MomentBatch(ArrayList list) {

		moments = list;

	}

	public ArrayList getMoments() {
		return moments;
	}
}
