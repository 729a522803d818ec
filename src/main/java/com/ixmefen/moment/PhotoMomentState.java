/*
 * Holds a photo moment's local image loader and a weak reference to its upload task.
 */
package com.ixmefen.moment;

import java.lang.ref.WeakReference;

public class PhotoMomentState extends MomentOptions {
    public PhotoLoader photo = null;
    public WeakReference uploadTask = null;
}
