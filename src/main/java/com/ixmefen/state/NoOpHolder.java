package com.ixmefen.state;

/**
 * Package-private class with no state and no behavior.
 */
class NoOpHolder {
    NoOpHolder() { }
}
