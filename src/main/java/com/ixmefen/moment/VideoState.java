/*
 * Draft-only video data: local file, title, cover bytes and a weakly held pending task.
 */
package com.ixmefen.moment;

import java.lang.ref.WeakReference;

public class VideoState extends MomentOptions {
    public PhotoLoader media;
    public String title;
    public byte[] cover;
    public WeakReference pendingTask;
}
