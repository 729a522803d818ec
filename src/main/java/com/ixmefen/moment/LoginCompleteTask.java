/*
 * Finishes a login on whatever thread runs it. It ends the session's update state and then, only
 * if a current activity exists, acts on the auth task's result. On success it makes the session
 * active, builds the per-user objects, re-uploads the avatar and cover saved in preferences, syncs
 * device settings and navigates. On failure it shows a dialog. The session's observers receive the
 * result in both cases, but nothing is notified when no activity is current.
 */
package com.ixmefen.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xd.jiaoyin.R;
import com.ixmefen.api.AbstractAuthTask;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.AppPreferences;
import com.ixmefen.protocol.ResultState;
import com.ixmefen.utility.StringHelper;
import com.ixmefen.utility.IxmeFenLog;
import com.xd.jiaoyin.Welcome2Activity;

class LoginCompleteTask implements Runnable {
    final UserSession owner;
    final Object result;

    LoginCompleteTask(UserSession owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        IxmeFenLog.i("test", "[onNotify]" + this.getClass().getName());
        // Ending the update first clears the session's in-progress state whatever the outcome,
        // even when no activity is current.
        owner.endUpdate();
        
        Activity act = com.ixmefen.app.Activity.getCurrentActivity();
        if (act != null) {
            // The result must be an AbstractAuthTask; any other object throws ClassCastException
            // here.
            if (((AbstractAuthTask) result).getResultState() == ResultState.SUCCESS) {
                AppComponents.getInstance().getUserCache().setActiveUser(owner);
                
                // Each of these objects is rebuilt from the session's user, replacing any left
                // from an earlier login.
                owner.pendingQueue = new VisitedFriendsSync(owner.user_);
                owner.sessionData = new SessionData(owner.user_);
                owner.activeGroup = new PendingMomentList(owner.user_);
                owner.getSettingsManager().loadSettings(owner);
                
                // 上传偏好设置中的头像，如果有的话
                String preferedPicture = AppPreferences.getPicture(act.getApplicationContext(), owner.getUser().getUserId());
                if (!TextUtils.isEmpty(preferedPicture)) {
                    ImageUploader upload = new ImageUploader(preferedPicture, FileSpec.IMAGE_AVATAR);
                    // The session observes the upload and is detached again if the task cannot be
                    // queued, so it does not stay registered on a task that was never submitted.
                    upload.addObserver(owner);
                    if (!upload.startTask(TaskType.SINGLE_TASK, "queue_upload_picture")) {
                        // 上传任务未能启动，取消监听，登录逻辑继续
                        upload.removeObserver(owner);
                    }
                }

                Context ctx = act.getApplicationContext();
                final String cover = AppPreferences.getCover(ctx, owner.getUser().getUserId());
                // 偏好设置中保存为十六进制字符串
                if (!TextUtils.isEmpty(cover)) {
                    owner.uploadCover(StringHelper.hexStringToBytes(cover));
                }
                
                owner.syncDeviceSettings(ctx);
                
                // 到指定页面
                if (owner.targetClass != null) {
                    // A stored target activity takes precedence over mode; the target and its
                    // extras are cleared after use, so they apply to one login only.
                    Intent i = new Intent(act.getApplicationContext(), owner.targetClass);
                    owner.targetClass = null;
                    if (owner.targetExtras != null) {
                        i.putExtras(owner.targetExtras);
                        owner.targetExtras = null;
                    }
                    com.ixmefen.app.Activity.navigateTo(act, i);
                } else {
                    // 跳转到主界面
                    if (owner.mode == HomeTarget.ToHome) {
                        // ToHome and ToGuide both open Welcome2Activity with CLEAR_TOP and
                        // SINGLE_TOP and differ only in the boolean extra; ToNone leaves the
                        // current screen in place.
                        Intent ti = new Intent(act.getApplicationContext(), Welcome2Activity.class);
                        ti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ti.putExtra("go_home", true);
                        com.ixmefen.app.Activity.navigateTo(act, ti);
                    } else if (owner.mode == HomeTarget.ToGuide) {
                        // 跳转到guide界面
                        Intent ti = new Intent(act.getApplicationContext(), Welcome2Activity.class);
                        ti.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ti.putExtra("go_guide", true);
                        com.ixmefen.app.Activity.navigateTo(act, ti);
                    }
                }
                
                // The observer hub is notified with null, while the session's own observers
                // receive the result below.
                owner.observerHub.notifyAllObservers(null);
            } else {
                // 登录失败
                new AlertDialog.Builder(act).setMessage(
                        act.getString(R.string.login_failed)).setPositiveButton(
                        act.getString(R.string.dialog_ok), new DialogDismissListener(this))
                        .setCancelable(false)
                        .show();
            }
            // Reached on both success and failure, so observers must check the result state
            // themselves.
            owner.notifyAllObservers(result);
        }
        
    }
}
