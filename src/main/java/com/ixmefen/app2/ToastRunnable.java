/*
 * Shows a toast through the single Toast shared in Toaster.toast, creating it on the first run and
 * afterwards only replacing its text and duration.
 */
package com.ixmefen.app2;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable
{

  final Context context;
  final String message;
  final int duration;
  
  ToastRunnable(Context context, String message, int duration)
  {
    this.context = context;
    this.message = message;
    this.duration = duration;
  }
  
  @Override
  public void run()
  {
    // Later runs keep the first run's context, since only text and duration are updated.
    if (null == Toaster.toast)
    {
      Toaster.toast = Toast.makeText(context, message, duration);
    }
    else
    {
      Toaster.toast.setText(message);
      Toaster.toast.setDuration(duration);
    }
    
    Toaster.toast.show();
  }
  
}
