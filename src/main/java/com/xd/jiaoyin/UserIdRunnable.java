/*
 * Runnable that calls JiaoyinActivity.initUser with the user id captured at construction.
 */
package com.xd.jiaoyin;

class UserIdRunnable implements Runnable
{

    final JiaoyinActivity activity;
    final long userId;

    UserIdRunnable(JiaoyinActivity activity, long userId)
    {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void run()
    {
        activity.initUser(userId);
    }

}
