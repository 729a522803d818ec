/*
 * Orders LocalPlace values by ascending getDistance, returning the difference of the two
 * distances.
 */
package com.ixmefen.utility;

import java.util.Comparator;

final class LocalPlaceDistanceComparator implements Comparator<LocalPlace> {

    @Override
    public int compare(LocalPlace p1, LocalPlace p2) {
        return p1.getDistance() - p2.getDistance();
    }
}
