/*
 * Declares an empty package-private class with no members.
 */
package com.ixmefen.widget;

class EmptyPlaceholder {
}
