/*
 * Pairs a bump event type with optional data, such as a match response or a failure code; data may
 * be null.
 */
package com.ixmefen.moment;

public class BumpEvent {
    public BumpEventType type;
    public Object data;
    
    public BumpEvent(BumpEventType type) {
        this.type = type;
        this.data = null;
    }
    
    public BumpEvent(BumpEventType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
