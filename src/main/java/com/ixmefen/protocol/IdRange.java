package com.ixmefen.protocol;

/**
 * A pair of ids (owner id, moment id) as RangeListRequest sends it. Equal pairs are one entry in a
 * HashSet.
 */
public class IdRange {
    public long startId;
    public long endId;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IdRange)) {
            return false;
        }
        IdRange other = (IdRange) o;
        return startId == other.startId && endId == other.endId;
    }

    @Override
    public int hashCode() {
        return (int) (startId ^ (startId >>> 32)) * 31 + (int) (endId ^ (endId >>> 32));
    }
}
