package com.xd.jiaoyin;

/**
 * Registers the activity as observer of user before loading it. Does nothing while user is null.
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
        if (activity.user != null)
        {
            activity.user.addObserver(activity);
            activity.user.load();
        }
    }

}
