/*
 * Runnable that, when run, asks its SnsPublishManager to flush pending work for the one platform
 * it was given.
 */
package com.ixmefen.moment;

class PlatformSelectRunnable implements Runnable {
    public PlatformSelectRunnable(SnsPublishManager composer, final SnsPlatform platform) {
        this.composer = composer;
        this.platform = null;
        this.platform = platform;
    }

    final SnsPublishManager composer;
    SnsPlatform platform;

    @Override
    public void run() {
        composer.flushPending(platform);
    }
}
