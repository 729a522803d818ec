package com.ixmefen.h.request;

import com.ixmefen.app2.CacheType;
import com.ixmefen.moment.FileSpec;

/**
 * Width and height are set only after the parent constructor runs. Signing is delegated to the
 * FileSpec.
 */
public class ImageItem extends MultipartUploadRequest {

    public ImageItem(long parentId, FileSpec fileSpec, String codecInfo, int width, int height) {
        super(parentId, FileType.IMAGE, fileSpec, codecInfo);
        setDimensions(width, height);
    }

    @Override
    public String getHexKey(byte[] signature) {
        return this.getFileSpec().getHexKey(signature);
    }

    @Override
    public CacheType getMediaType() {
        return CacheType.IMAGE;
    }
}
