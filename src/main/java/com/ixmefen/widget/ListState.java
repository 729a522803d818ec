/*
 * Five states for loading and for empty or exhausted list data.
 */
package com.ixmefen.widget;

public enum ListState {
    LOADING,
    NO_MORE_DATA,
    NO_DATA,
    MONTH_NO_DATA,
    REQUEST_MORE
    
}
