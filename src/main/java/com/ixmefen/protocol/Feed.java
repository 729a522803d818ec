/*
 * Feed entry from the protocol layer, plus a helper that gathers the users a feed refers to whose
 * profile data still has to be loaded. collectMissingUsers checks the owner, the author ids, the
 * mentions, the comment authors and the three id arrays in stats against the shared UserCache, and
 * appends to the caller's list.
 */
package com.ixmefen.protocol;

import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.data.UserCache;
import com.ixmefen.moment.User;

import java.util.ArrayList;

public class Feed {
    public long userId;
    public IdList author;
    public int type;
    public int createdAt;
    public int likeCount;
    public int commentCount;
    public int listedCommentCount;
    public long momentId;
    public Mention[] mentions;
    public Comment[] comments;
    public StatusPacket stats;
    
    /**
     * stats is created here so collectMissingUsers can read its arrays without a null check.
     */
    public Feed(){
        stats = new StatusPacket();
    }
    
    /**
     * For each referenced id, an id missing from the cache adds a new placeholder User(id), while
     * a cached user with an empty name is added only if the list does not already contain it;
     * users with a name are skipped. A null list returns before any lookup. Example: owner 7
     * uncached and mention 8 cached with name "" gives [User(7), user 8].
     */
    public void collectMissingUsers(ArrayList users){
        if(users==null)
            return;
        UserCache userCache =  AppComponents.getInstance().getUserCache();
        User u = userCache.getUser(userId);
        if(u==null){
            users.add(new User(userId));
        }else if(TextUtils.isEmpty(u.getName())&&!users.contains(u)){
            users.add(u);
        }
        // Null or empty arrays are skipped, and the same lookup rule repeats for every group
        // below.
        if(author!=null&&author.ids!=null&&author.ids.length>0){
            for(long id : author.ids){
                u = userCache.getUser(id);
                if(u==null){
                    users.add(new User(id));
                }else if(TextUtils.isEmpty(u.getName())&&!users.contains(u)){
                    users.add(u);
                }                
            }
        }
        if(mentions!=null&&mentions.length>0){
            for(Mention m : mentions){
                u = userCache.getUser(m.userId);
                if(u==null){
                    users.add(new User(m.userId));
                }else if(TextUtils.isEmpty(u.getName())&&!users.contains(u)){
                    users.add(u);
                }                  
            }
        }
        if(comments!=null&&comments.length>0){
            for(Comment c : comments){
                u = userCache.getUser(c.userId);
                if(u==null){
                    users.add(new User(c.userId));
                }else if(TextUtils.isEmpty(u.getName())&&!users.contains(u)){
                    users.add(u);
                }                  
            }
        }        
        if(stats.ids!=null&&stats.ids.length>0){
            for(long id : stats.ids){
                u = userCache.getUser(id);
                if(u==null){
                    users.add(new User(id));
                }else if(TextUtils.isEmpty(u.getName())&&!users.contains(u)){
                    users.add(u);
                }                
            }
        }
        if(stats.addSomebody!=null&&stats.addSomebody.length>0){
            for(long id : stats.addSomebody){
                u = userCache.getUser(id);
                if(u==null){
                    users.add(new User(id));
                }else if(TextUtils.isEmpty(u.getName())&&!users.contains(u)){
                    users.add(u);
                }                
            }
        }
        if(stats.friendIds!=null&&stats.friendIds.length>0){
            for(long id : stats.friendIds){
                u = userCache.getUser(id);
                if(u==null){
                    users.add(new User(id));
                }else if(TextUtils.isEmpty(u.getName())&&!users.contains(u)){
                    users.add(u);
                }                
            }
        }
    }
}
