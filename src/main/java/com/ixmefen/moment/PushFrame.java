/*
 * Wraps a non-empty byte frame, takes its frame type from the last byte, and then registers the
 * frame in the shared byte-key cache.
 */
package com.ixmefen.moment;

import com.ixmefen.app2.AppComponents;

import junit.framework.Assert;

public class PushFrame extends UpdatableObservable {
    private byte[] frameBytes = null;
    private FileSpec frameType = FileSpec.NONE;

    public PushFrame(byte[] bytes) {
	Assert.assertTrue(bytes != null && bytes.length > 0);
	applyFrame(bytes);

	AppComponents components = AppComponents.getInstance();
	components.getByteKeyCache().putItem(this);
    }

    private void applyFrame(byte[] data) {
	frameBytes = data;
	// the last byte tags the frame type
	byte tag = frameBytes[frameBytes.length - 1];
	// The loop has no break, so if several constants share the tag, the last in declaration order
	// wins; with no match the type stays NONE.
	for (FileSpec type : FileSpec.values()) {
	    if (type.code == tag) {
		frameType = type;
	    }
	}
    }

    public FileSpec getFrameType() {
	return frameType;
    }

    public byte[] getFrameBytes() {
	return frameBytes;
    }
}
