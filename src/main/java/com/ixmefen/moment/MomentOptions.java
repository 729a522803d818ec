package com.ixmefen.moment;

/**
 * Defaults match MomentDraft: comments allowed, location shown.
 */
public class MomentOptions {
	public boolean allowComments = true;
	public boolean hideLocation = false;
}
