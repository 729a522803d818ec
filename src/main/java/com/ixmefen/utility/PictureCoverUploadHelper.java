/*
 * Drives a picture or cover image change in two network stages: an ImageUploader sends the local
 * file, and when it succeeds the uploaded bytes are pushed as a PictureChangeUpdate or
 * CoverChangeUpdate. The caller first calls requestPicture or requestCover, which sets photoFor
 * and opens the host activity's camera, then passes the chosen file to setPhoto. While photoFor is
 * set, a second request is ignored. Both stages report back through onNotify, because the helper
 * registers itself as observer on each. A progress dialog spans from upload start to the change
 * update's result, and a failing stage dismisses it and shows a toast.
 */
package com.ixmefen.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixmefen.api.TaskType;
import com.ixmefen.app.AMapActivity;
import com.ixmefen.app.MapActivity;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.moment.CircleAvatarImage;
import com.ixmefen.moment.CoverChangeUpdate;
import com.ixmefen.moment.ActivityHost;
import com.ixmefen.moment.ImageUploader;
import com.ixmefen.moment.PictureChangeUpdate;
import com.ixmefen.moment.ResizedImage;
import com.ixmefen.moment.FileSpec;
import com.ixmefen.moment.UpdatableObservable;
import com.ixmefen.protocol.ApiTaskApi;
import com.ixmefen.protocol.ProtocolCallback;
import com.ixmefen.protocol.ResultCode;
import com.ixmefen.protocol.ResultState;
import com.xd.jiaoyin.JYApplication;
import com.xd.jiaoyin.R;

import junit.framework.Assert;

public class PictureCoverUploadHelper implements ActivityHost {
	/**
	 * Which image the pending request is for; FOR_NONE means no request is pending, and
	 * requestPicture and requestCover only start from that state.
	 */
	public enum PhotoFor {
		FOR_NONE,
		FOR_PICTURE,
		FOR_COVER,
	}
	
	/**
	 * Called only after the change update reports success, not after the raw upload alone.
	 */
	public interface OnUploadSucceed {
		void onSucceed(PhotoFor photoFor);
	}
	
	private Activity activity_ = null;
	/**
	 * Set by requestPicture or requestCover, and reset to FOR_NONE by setPhoto or by cancelling
	 * the progress dialog.
	 */
	public PhotoFor photoFor = PhotoFor.FOR_NONE;
	/**
	 * Non-null while an upload or change update is in flight. uploadImage treats a non-null dialog
	 * as a busy flag and returns true without starting anything.
	 */
	public ProgressDialog progressDialog = null;
    
	/**
	 * The upload currently observed. Any previous one is detached and cancelled before a new one
	 * starts, so a replaced upload no longer notifies this helper.
	 */
	ImageUploader imageUploader_ = null;
	private OnUploadSucceed onUploadSucceed_ = null;
	
	/**
	 * Dismisses the progress dialog before the toast, so a failure also ends the busy state; after
	 * destroy only the dialog is cleared and no toast appears.
	 */
	private void alertUploadFailed(PhotoFor photoFor) {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		int messageStringId = 0;
		switch(photoFor) {
		case FOR_PICTURE:
			messageStringId = R.string.MomentFragment_prompt_UploadPictureFailed;
			break;
		case FOR_COVER:
			messageStringId = R.string.MomentFragment_prompt_UploadCoverFailed;
			break;
		}
		
		if(activity_ != null) {
			Toast.makeText(activity_, messageStringId, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Reuses the image the byte-key cache already holds for these bytes when it has the expected
	 * type, and otherwise wraps the raw bytes. The observer is removed again when startUpdate
	 * fails, so no notification arrives for an update that never started. FOR_NONE returns false.
	 */
	private boolean pushChangeUpdate(byte[] bytes, PhotoFor photoFor) {
		boolean ret = false;
		switch(photoFor) {
	    case FOR_PICTURE: {
	    	ResizedImage photo = null;
	    	try {
	    		photo = (ResizedImage)AppComponents.getInstance().getByteKeyCache().getItem(bytes);
	    	}
	    	catch(ClassCastException e) {
	    		e.printStackTrace();
	    		photo = null;
	    	}

	    	if(photo == null) {
	    		photo = new ResizedImage(bytes);
	    	}

	    	PictureChangeUpdate api = new PictureChangeUpdate(photo);
			// Registering before push means this helper is already listening whenever the update
			// reports.
			api.addObserver(this);
			if(api.push()) {
				ret = true;
			}
			else {
				api.removeObserver(this);
			}
	    	break;
	    }
	    case FOR_COVER: {
	    	CircleAvatarImage cover = null;
	    	try {
	    		cover = (CircleAvatarImage) AppComponents.getInstance().getByteKeyCache().getItem(bytes);
	    	}
	    	catch(ClassCastException e) {
	    		e.printStackTrace();
	    		cover = null;
	    	}
	    	
	    	if(cover == null) {
	    		cover = new CircleAvatarImage(bytes);
	    	}
	    	
			CoverChangeUpdate api = new CoverChangeUpdate(cover);
			api.addObserver(this);
			if(api.push()) {
				ret = true;
			}
			else {
				api.removeObserver(this);
			}
		break;
	    }
	    }
		return ret;
	}

	/**
	 * setCover and setPicture differ only in which failure message they show when uploadImage
	 * returns false.
	 */
	private void setCover(String localPath) {
		if(!uploadImage(localPath)) {
			alertUploadFailed(PhotoFor.FOR_COVER);
		}
	}
	private void setPicture(String localPath) {
		if(!uploadImage(localPath)) {
			alertUploadFailed(PhotoFor.FOR_PICTURE);
		}
	}

    /**
     * Returns true when an upload is already running or a new one starts. Returns false when the
     * path is empty, photoFor is null or FOR_NONE, the file does not decode as an image, or the
     * queue refuses the task. Decoding up front rejects non-images before any network work.
     */
    private boolean uploadImage(String localPath) {
    	boolean ret = false;
    	if(progressDialog != null) {
    		ret = true;
    	}
    	else if(TextUtils.isEmpty(localPath) || photoFor == null || PhotoFor.FOR_NONE == photoFor || ImageHelper.decodeFile(localPath) == null) {
    		
    	}
    	else {
    		if(imageUploader_ != null) {
    			imageUploader_.removeObserver(this);
    			imageUploader_.cancel();
    			imageUploader_ = null;
    		}

    		// The FileSpec chosen here travels with the uploader, and onNotify later uses it to
    		// tell a picture from a cover, because setPhoto resets photoFor as soon as this
    		// returns.
    		String queue = null;
    		int progressStringId = 0;
    		FileSpec resSpec = null;
    		switch(photoFor) {
    		case FOR_PICTURE:
    			resSpec = FileSpec.IMAGE_AVATAR;
    			progressStringId = R.string.MomentFragment_prompt_UploadingPicture;
    			queue = "queue_upload_picture";
    			break;
    		case FOR_COVER:
    			resSpec = FileSpec.IMAGE_COVER;
    			progressStringId = R.string.MomentFragment_prompt_UploadingCover;
    			queue = "queue_upload_cover";
    			break;
    		}
    		
    		imageUploader_ = new ImageUploader(localPath, resSpec);
    		imageUploader_.addObserver(this);
    		// When the start is refused, the observer is detached and the field cleared, so no
    		// half-registered uploader remains.
    		if(!imageUploader_.startTask(TaskType.SINGLE_TASK, queue)){
    			imageUploader_.removeObserver(this);
    			imageUploader_ = null;
    		}
    		else {
    			// Without an activity the upload still runs, but no dialog is shown and the method
    			// still returns true.
    			if(activity_ != null) {
        			progressDialog = ProgressDialog.show(
        					activity_,
        					activity_.getString(R.string.common_dialog_Prompt), activity_.getString(progressStringId),
        					true, // indeterminate
        					true, // cancelable
        					new DialogInterface.OnCancelListener() {
        						@Override
        						public void onCancel(DialogInterface dialog) {
        							// Reacts only if this dialog is still the current one; a
        							// dialog that was already replaced or cleared elsewhere is
        							// ignored.
        							if(progressDialog == dialog) {
        								progressDialog = null;
        								if(imageUploader_ != null) {
        									imageUploader_.cancel();
        									imageUploader_ = null;
        								}
        								photoFor = PhotoFor.FOR_NONE;
        							}
        						}
        					}
        					);
        		}
    			ret = true;
    		}
    	}
    	return ret;
    }
	
	/**
	 * The activity must be non-null here; destroy releases it again.
	 */
	public PictureCoverUploadHelper(Activity activity) {
		Assert.assertNotNull(activity);
		this.activity_ = activity;
	}
	
	@Override
	public AMapActivity attachAMapActivity() {
		// Casts the activity to AMapActivity only when maps are not available, and returns null
		// when the cast fails. attachMapActivity handles the opposite flag value.
		if(!JYApplication.mapsAvailable) {
			try {
				return (AMapActivity)activity_;
			}
			catch(ClassCastException e) {
				return null;
			}
		}
		else {
			return null;
		}
	}
	@Override
	public com.ixmefen.app.Activity attachActivity() {
		com.ixmefen.app.Activity activity = null;
		try {
			activity = (com.ixmefen.app.Activity)activity_;
		}
		catch(ClassCastException e) {
		}
		return activity;
	}
	@Override
	public MapActivity attachMapActivity() {
		if(JYApplication.mapsAvailable) {
			try {
				return (MapActivity)activity_;
			}
			catch(ClassCastException e) {
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Call when the owning screen goes away. Afterwards the request methods do nothing because
	 * activity_ is null, and failure toasts are skipped.
	 */
	public void destroy() {
		activity_ = null;
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(imageUploader_ != null) {
			imageUploader_.removeObserver(this);
			imageUploader_.cancel();
			imageUploader_ = null;
		}
	}
	
	/**
	 * Returns true only for an upload progress tick and false for every other notification.
	 */
	@Override
	public boolean onNotify(UpdatableObservable observer, Object arg) {
		// Upload stage: a final result maps the uploader's FileSpec back to a PhotoFor. Success
		// pushes the change update and keeps the progress dialog open for it. A failed upload or a
		// refused push ends the dialog with a toast.
		if(observer instanceof ImageUploader) {
			ImageUploader imageUploader = (ImageUploader)observer;
			
			try {
	    		ApiTaskApi task = (ApiTaskApi)arg;
	        	if(task.getResult() == ResultCode.PROGRESS) {
	        		return true;
	        	}

	        	PhotoFor photoFor = PhotoFor.FOR_NONE;
	        	switch(imageUploader.getImageType()) {
	        	case IMAGE_AVATAR:
	        		photoFor = PhotoFor.FOR_PICTURE;
	        		break;
	        	case IMAGE_COVER:
	        		photoFor = PhotoFor.FOR_COVER;
	        		break;
	        	}
	        	
	        	if((task.getResult() == ResultCode.SUCCESS) && pushChangeUpdate(imageUploader.getBytes(), photoFor)) {
	        	}
	        	else {
	        		alertUploadFailed(photoFor);
	        	}
	    	}
	        catch (ClassCastException e) {
	        	e.printStackTrace();
	    	}
	        
			// Clears the field only if it still refers to this uploader, so a newer upload started
			// in the meantime is kept.
			if((imageUploader_ != null) && (imageUploader_ == imageUploader)) {
				imageUploader_ = null;
			}
		}
		else if(observer instanceof PictureChangeUpdate) {
	        try {
	            ProtocolCallback pr = (ProtocolCallback)arg;
	            if (pr.getResultState() != ResultState.SUCCESS) {
					alertUploadFailed(PhotoFor.FOR_PICTURE);
	            }
	            else {
	            	if(onUploadSucceed_ != null) {
	            		onUploadSucceed_.onSucceed(PhotoFor.FOR_PICTURE);
	            	}
	            }
	        } catch (ClassCastException e) {
	            e.printStackTrace();
	        }
	        
	        if(progressDialog != null) {
	        	progressDialog.dismiss();
	    		progressDialog = null;
	    	}
		}
        else if(observer instanceof CoverChangeUpdate) {
	        try {
	            ProtocolCallback pr = (ProtocolCallback)arg;
	            if (pr.getResultState() != ResultState.SUCCESS) {
					alertUploadFailed(PhotoFor.FOR_COVER);
	            }
	            else {
	            	if(onUploadSucceed_ != null) {
	            		onUploadSucceed_.onSucceed(PhotoFor.FOR_COVER);
	            	}
	            }
	        } catch (ClassCastException e) {
	            e.printStackTrace();
	        }
	        
	        if(progressDialog != null) {
	        	progressDialog.dismiss();
	    		progressDialog = null;
	    	}
        }
		return false;
	}

	/**
	 * Ignored while a request is pending or after destroy. The captured image is expected back
	 * through setPhoto, which routes it by photoFor.
	 */
	public void requestCover() {
		if(activity_ != null && photoFor == PhotoFor.FOR_NONE) {
			photoFor = PhotoFor.FOR_COVER;
			if(activity_ instanceof com.ixmefen.app.Activity) {
				com.ixmefen.app.Activity a = (com.ixmefen.app.Activity)activity_;
				a.openCamera(activity_.getString(R.string.MomentFragment_prompt_GetCover), true);
			}
		}
	}
	
	/**
	 * Same flow as requestCover, but for the picture.
	 */
	public void requestPicture() {
		if(activity_ != null && photoFor == PhotoFor.FOR_NONE) {
			photoFor = PhotoFor.FOR_PICTURE;
			if(activity_ instanceof com.ixmefen.app.Activity) {
				com.ixmefen.app.Activity a = (com.ixmefen.app.Activity)activity_;
				a.openCamera(activity_.getString(R.string.MomentFragment_prompt_GetPicture), true);
			}
		}
	}
	
	public void setOnUploadSucceed(OnUploadSucceed onUploadSucceed) {
		onUploadSucceed_ = onUploadSucceed;
	}
	
	/**
	 * photoFor is cleared only after the upload has read it, and it is cleared on every path,
	 * including an empty path or a failure. The running upload keeps its own type through
	 * FileSpec.
	 */
	public void setPhoto(String localPath) {
		// The path is converted before the emptiness check, so a path that converts to empty takes
		// neither branch.
		localPath = StringHelper.convertUploadPath(localPath);
    	if(!TextUtils.isEmpty(localPath)) {
    		switch(photoFor) {
    		case FOR_PICTURE:
    			setPicture(localPath);
    			break;
    		case FOR_COVER:
    			setCover(localPath);
    			break;
    		}
    	}
    	photoFor = PhotoFor.FOR_NONE;
	}
}
