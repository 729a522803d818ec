/*
 * Runs one countdown at a time on the given Handler's thread. takeTimeoff sets busy_ and posts a
 * runnable that keeps reposting itself and passes the elapsed fraction to the listener, which may
 * be null. The last pass reports 1.0 and clears busy_.
 */
package com.ixmefen.utility;

import android.os.Handler;

import junit.framework.Assert;

public class Timeoff
{

    public Timeoff(Handler handler)
    {
        busy_ = false;
        Assert.assertNotNull(handler);
        handler_ = handler;
    }

    public boolean busy()
    {
        return busy_;
    }

    public void setOnTimeoffListener(OnTimeoffListener listener)
    {
        listener_ = listener;
    }

    /**
     * timeoff is in milliseconds. Zero, a negative value, or a countdown already running returns
     * false and starts nothing.
     */
    public boolean takeTimeoff(final int timeoff)
    {
        if(timeoff <= 0 || busy())
            return false;
        busy_ = true;
        final long startTime = (new java.util.Date()).getTime();
        final long endTime = startTime + (long)timeoff;
        // reposts itself, reporting progress from 0 to 1 until the time is up
        handler_.post(new Runnable() {

            @Override
            public void run()
            {
                long now = (new java.util.Date()).getTime();
                if(now < endTime)
                {
                    if(listener_ != null)
                    {
                        // For timeoff 1000, a pass 250 ms after the start reports 0.25; values
                        // stay below 1 until the final pass.
                        float f = (float)(now - startTime) / (float)timeoff;
                        listener_.onTimeoff(f);
                    }
                    // The repost has no delay, so the runnable reruns as soon as the queue allows
                    // until the end time passes.
                    handler_.post(this);
                    return;
                } else
                {
                    if(listener_ != null)
                        listener_.onTimeoff(1.0F);
                    busy_ = false;
                    return;
                }
            }
        }
);
        return true;
    }

    boolean busy_;
    Handler handler_;
    OnTimeoffListener listener_;

    public interface OnTimeoffListener
    {

        public abstract void onTimeoff(float progress);
    }
}
