package com.ixmefen.moment;

/**
 * Defaults match MomentDraft: comments allowed, shares not.
 */
public class MomentOptions {
	public boolean allowComments = true;
	public boolean allowShares = false;
}
