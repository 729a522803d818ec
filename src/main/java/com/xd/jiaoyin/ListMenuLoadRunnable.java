/*
 * Runnable that calls ListMenuActivity.bindMenuItems on whichever thread runs it.
 */
package com.xd.jiaoyin;

class ListMenuLoadRunnable implements Runnable
{

    final ListMenuActivity activity;

    ListMenuLoadRunnable(ListMenuActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.bindMenuItems();
    }

}
