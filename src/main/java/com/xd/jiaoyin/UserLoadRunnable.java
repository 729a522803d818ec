package com.xd.jiaoyin;

/**
 * Registers the activity as observer of user_ before loading it. Does nothing while user_ is null.
 */
class UserLoadRunnable implements Runnable
{

    final JiaoyinActivity activity;

    UserLoadRunnable(JiaoyinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.user_ != null)
        {
            activity.user_.addObserver(activity);
            activity.user_.load();
        }
    }

}
