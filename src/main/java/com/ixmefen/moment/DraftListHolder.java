/*
 * Carries a list of stored drafts through a MomentUpdateBatch while the users those drafts mention
 * are being looked up.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

public class DraftListHolder extends MomentUpdateBatch {
	private ArrayList drafts;
	
	public DraftListHolder(ArrayList drafts) {
		this.drafts = drafts;
	}
	
	public ArrayList getDrafts() {
		return this.drafts;
	}
}
