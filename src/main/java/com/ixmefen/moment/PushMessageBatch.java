/*
 * Batch that holds a raw message list until its flagged users are updated.
 */
package com.ixmefen.moment;

import java.util.ArrayList;

public class PushMessageBatch extends MomentUpdateBatch {
    private ArrayList messages;

    public PushMessageBatch(ArrayList messages) {
	this.messages = messages;
    }

    public ArrayList getMessages() {
	return messages;
    }
}
