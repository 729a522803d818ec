/*
 * Base for feed items tied to a moment: it takes the moment ID from the event's secondaryId and
 * maps the event's flag to a MomentType. Subclasses choose which user ID applies through
 * getUserId.
 */
package com.ixmefen.moment;

import com.ixmefen.protocol.MomentType;
import com.ixmefen.net.response.FeedEvent;

public abstract class MomentBasedItem extends UserBasedItem {

    private static final long serialVersionUID = -3675924101237056472L;

    private long momentID_ = 0;
    private MomentType momentType = null;

    public MomentBasedItem(FeedEvent event) {
        super(event);
        this.momentID_ = event.secondaryId;
        // Linear scan over every MomentType; if none has the flag's value, momentType stays null,
        // and if several match, the last one wins.
        for (MomentType _momentType : MomentType.values()) {
            if (_momentType.getValue() == event.flag) {
                this.momentType = _momentType;
            }
        }
    }

    public MomentType getMomentType() {
        return momentType;
    }

    public long getMomentID() {
        return this.momentID_;
    }

    public abstract long getUserId(UserSession session);
}
