/*
 * Describes an HTTP download of a resource path on the configured resource host, which can be
 * limited to a byte range and linked to a local file cache entry. getUrl builds the address from
 * the host, the path and optional viewer and moment ids. getHeaders adds a Range header when a
 * start offset is set. Cache type and cache name must both be set before getCachedFilePath or
 * loadCachedBytes return anything. Downloaded bytes are wrapped as a DecryptedFileResponse.
 */
package com.ixmefen.h.request;

import android.text.TextUtils;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.protocol.ApiRequest;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.net.response.DecryptedFileResponse;
import com.ixmefen.utility.Range;

import java.util.List;

import junit.framework.Assert;

import org.apache.http.message.BasicHeader;

public class RangedDownloadRequest extends ApiRequest {
    private String path;
    private CacheType cacheType = null;
    private String cacheName = null;
    private Range range;
    private long viewerUid;
    private long momentID_;

    public void setCacheType(CacheType cacheType) {
        this.cacheType = cacheType;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    /**
     * This changes an existing Range object in place, so anyone else holding it sees the new
     * bounds.
     */
    public void setRangeBounds(int startPosition, int endPosition) {
        if (range == null) {
            range = new Range(startPosition, endPosition);
        } else {
            range.begin = startPosition;
            range.end = endPosition;
        }
    }

    public String getCachedFilePath() {
        if (getCacheType() != null &&  ! TextUtils.isEmpty(getCacheName())) {
            return FileCache.getCachePath(getCacheType(), getCacheName());
        }
        return null;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    public String getCacheName() {
        return cacheName;
    }

    public byte[] loadCachedBytes() {
        if (getCacheType() != null &&  ! TextUtils.isEmpty(getCacheName())) {
            try {
                // A cached object that is not a byte array is logged and treated as a cache miss.
                return (byte[])FileCache.loadFromCache(getCacheType(), getCacheName());
            } catch (ClassCastException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public RangedDownloadRequest(String path) {
        // A null or empty path fails a JUnit assertion at construction.
        Assert.assertTrue(!TextUtils.isEmpty(path));
        this.path = path;
    }

    @Override
    public String getUrl() {
        StringBuffer mediaPath = new StringBuffer(AppComponents.getInstance().getServerConfig().getResourceHost());
        mediaPath.append(path);
        // The '?' is always appended, so each parameter starts with '&': path /a with viewerUid 5
        // gives host/a?&vu=5, and with neither id set the URL ends in '?'.
        mediaPath.append("?");
        if (0 != viewerUid){
            mediaPath.append("&vu=");
            mediaPath.append(viewerUid);
        }
        if (0 != momentID_){
            mediaPath.append("&mu=");
            mediaPath.append(momentID_);
        }
        return mediaPath.toString();
    }

    @Override
    public List getHeaders() {
        List list = super.getHeaders();
        // There is no header when begin is 0, whatever end is. begin 100 with end 500 gives
        // bytes=100-500, while begin 100 with any end of 100 or less gives the open-ended
        // bytes=100-.
        if (range != null && range.begin > 0) {
            StringBuffer buf = new StringBuffer();
            buf.append("bytes=");
            buf.append(range.begin);
            buf.append("-");
            if (range.begin < range.end) buf.append(range.end);
            list.add(new BasicHeader("Range", buf.toString()));
        }
        return list;
    }

    public void setViewerUid(long viewerUid) {
        this.viewerUid = viewerUid;
    }
    
    public void setMomentId(long momentID_){
    	this.momentID_ = momentID_;
    }

    @Override
    public ApiResponse parseResponse(byte[] data) {
        return new DecryptedFileResponse(getCacheType(), getCacheName(), data);
    }

    public void setRangeBegin(int beginPosition){
        if(range == null){
            range = new Range();
        }
        range.begin = beginPosition;

    }
    public void setRangeEnd(int endPosition){
        if(range == null){
            range = new Range();
        }
        range.end = endPosition;
    }
}
