/*
 * Posts a comment text to a moment. postTextTo encodes the text and the poster's city, builds an
 * UpdateRequest for the moment's owner and id, and queues a TextPostTask that adds this poster to
 * the moment when the result arrives. The update state stops the same poster from sending twice at
 * once.
 */
package com.ixmefen.moment;

import android.text.TextUtils;

import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.protocol.Comment;
import com.ixmefen.h.request.UpdateRequest;
import com.ixmefen.utility.City;

import java.io.UnsupportedEncodingException;

import junit.framework.Assert;

public class TextPoster extends MomentItem {
    private String text_ = null;
    
    /**
     * Built from a server comment, whose content becomes the text; the other constructor holds new
     * text to be sent.
     */
    public TextPoster(Comment comment) {
        super(comment);
        text_ = comment.content;
    }
    
    public TextPoster(String text) {
        text_ = text;
    }
    
    public boolean postTextTo(Moment moment) {
        // Returns true while a post is in flight, false for empty text or no active user, and
        // otherwise whether the task was queued.
        Assert.assertNotNull(moment);
        // 已经在发送
        if (isUpdating()) 
            return true;
        
        // 空的moment不能发
        if (TextUtils.isEmpty(text_)) {
            return false;
        }
        UserSession session = AppComponents.getInstance().getUserCache().getActiveUser();
        if (session == null) {
            return false;
        }
        
        loadCity();
        
        // 填充Update请求
        byte[] cityName = null;
        byte[] content;
        try {
            // Every Java platform must support UTF-8, so the default-charset fallback is not
            // expected to run.
            content = this.text_.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            content = this.text_.getBytes();
        }
        City city = getCity();
        if (city != null) {
            // The city is optional; without one, cityName stays null in the request.
            cityName = city.getCityNameBytes();
        }
        UpdateRequest req = new UpdateRequest(session, moment.getUser().getUserId(), 
                moment.getMomentID(), content, cityName);
        
        // 加入队列执行
        ObserverTaskAdapter task = new TextPostTask(this, req, moment);
        // Marking the update before submitting makes a second call return early, and the mark is
        // undone when queuing fails.
        beginUpdate();
        boolean success = AppComponents.getInstance().getRequestManager().
                submitTask(TaskType.PARALLEL_TASK, "queue_global", task);
        if (!success) {
            endUpdate();
        }
        
        return success;
    }
    
    public String getText() {
        return text_;
    }
    
}
