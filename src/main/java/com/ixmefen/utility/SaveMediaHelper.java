/*
 * Saves a photo file, a bitmap or a video to DCIM storage once the user confirms. Each public save
 * entry wraps the matching ImageHelper call in a BackgroundDoer. save shows a confirmation dialog,
 * and doSave submits the doer as a parallel task to the global queue. doSave then posts a success
 * or failure toast back through the app handler.
 */
package com.ixmefen.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.ixmefen.api.AbstractLocaleTask;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.Toaster;
import com.xd.jiaoyin.R;

import junit.framework.Assert;

public class SaveMediaHelper {

	/**
	 * Work to be run inside the task's doOnBackground; its return value becomes the task's
	 * background result.
	 */
	public interface BackgroundDoer {
		public Object doInBackground();

	}

	public static void savePhoto(
			final Context context,
			final String tempFileName
			) {
		save(context, new BackgroundDoer() {

			@Override
			public Object doInBackground() {
				return ImageHelper.savePictureFileToDCIM(tempFileName);
			}
		});
	}
	
	public static void savePhoto(
	final Context context,	
	final Bitmap bitmap
	){
		save(context, new BackgroundDoer() {
			
			@Override
			public Object doInBackground() {
				return ImageHelper.saveBitmapToDCIM(bitmap);
			}
		});
	}

	public static void saveVideo(
			final Context context,
			final String tempFileName
			) {
		save(context, new BackgroundDoer() {

			@Override
			public Object doInBackground() {
				return ImageHelper.saveVideoFileToDCIM(tempFileName);
			}
		});
	}

	/**
	 * Both arguments must be non-null. Only the confirm button starts the save; the cancel button
	 * has a null listener, so it just dismisses the dialog.
	 */
	private static void save(
			final Context context,
			final BackgroundDoer doer
			) {
		Assert.assertNotNull(context);
		Assert.assertNotNull(doer);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.app_save_save_dialog_message)
           .setPositiveButton(R.string.app_prompt_dialog_confirm, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface thisDialog, int which) {
            	   doSave(context, doer);
               }
            })
           .setNeutralButton(R.string.app_prompt_dialog_cancel, null)
           .show();

	}
	
	/**
	 * Public, so a save can also be started with no confirmation prompt. The empty lifecycle
	 * callbacks below are required by AbstractLocaleTask but do nothing here.
	 */
	public static void doSave(final Context context,final BackgroundDoer doer){
		AbstractLocaleTask saveTask = new AbstractLocaleTask() {

			@Override
			public void onCanceled() {
				// don't care

			}

			@Override
			public Object doOnBackground() {
				return doer.doInBackground();
			}

			@Override
			public void onFinished() {
				// don't care

			}

			@Override
			public void onExecuting() {
				// don't care

			}

			@Override
			public void onPending() {
				// don't care

			}

			// Failure and result callbacks post to the shared handler, so each toast is shown from
			// the handler rather than inside the callback itself.
			@Override
			public void doOnFailed() {
				Handler handler = AppComponents.getInstance()
						.getHandler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						alertSaveFailed(context);

					}
				});

			}

			@Override
			public void onInterrupted() {
				// don't care

			}

			@Override
			public void doOnResult(Object obj) {
				Handler handler = AppComponents.getInstance()
						.getHandler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						alertSaveSucceed(context);

					}
				});

			}
		};
		
		// The request manager receives the task with type PARALLEL_TASK under the queue name
		// queue_global; no reference to saveTask is kept here.
		AppComponents.getInstance()
				.getRequestManager()
				.submitTask(
						TaskType.PARALLEL_TASK,
						"queue_global",
						saveTask);
	}

    static void alertSaveFailed(Context context) {
        Toaster.showToast(context, context.getString(R.string.app_image_save_error_alert), Toast.LENGTH_LONG);
    }

    static void alertSaveSucceed(Context context) {
        Toaster.showToast(context, context.getString(R.string.app_image_save_ok_alert), Toast.LENGTH_LONG);
    }
    
    /**
     * Builds an indeterminate progress dialog that cannot be cancelled. Its title is the
     * please-wait string and its message is the given resource.
     */
    private static ProgressDialog showProgressDialog(
    		Context context,
    		int resId
    		) {

    	return ProgressDialog
    			.show(
    					context,
    					context.getString(R.string.app_please_wait),
    					context.getString(resId),
    					true,
    					false);
    }

}
