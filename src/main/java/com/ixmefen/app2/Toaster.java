/*
 * Maps error conditions to toast messages and posts each one to the app handler as a
 * ToastRunnable, which shares the static toast field with this class.
 */
package com.ixmefen.app2;

import android.content.Context;
import android.widget.Toast;

import com.ixmefen.R;

public class Toaster
{
  /**
   * Assigned only inside ToastRunnable.run, so it is touched on the thread of the app handler.
   */
  static Toast toast = null;
  
  public static void showIOError(Context context, ErrorCode errorCode)
  {
    // SOCKET_ERROR gets its own message; every other code gets the generic I/O message.
    switch (errorCode)
    {
      case SOCKET_ERROR:
      {
        showToast(context, "网络异常", Toast.LENGTH_LONG);
      }
      break;
      default:
      {
        showToast(context, "I/O错误", Toast.LENGTH_LONG);
      }
      break;
    }
  }
  
  public static void showTimeout(Context context)
  {
    showToast(context, "网络超时", Toast.LENGTH_LONG);
  }
  
  public static void showEmpty(Context context)
  {
  }
  
  public static void showCodeError(Context context, byte state)
  {
    // Only state 22 shows a message; any other state shows nothing.
    switch (state)
    {
      // permission prompt state
      case 22:
      {
        showToast(context, context.getString(R.string.app_permission_prompt), Toast.LENGTH_LONG);
      }
      break;
    }
  }
    
  public static void showToast(Context context, String message, int duration)
  {
    // A null context falls back to the app-wide context from AppComponents.
    if (null == context)
    {
      context = AppComponents.getInstance().getContext();
    }
    // The toast is posted rather than shown here, so callers may be on any thread.
    AppComponents.getInstance().getHandler().post(new ToastRunnable(context, message, duration));
  }
}
