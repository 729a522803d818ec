/*
 * Splits a raw reply into images, taking one chunk per id in list order. Each chunk is saved in
 * the file cache under the id plus "_g" and, when it decodes, is also put in the bitmap cache
 * under that key. The first separator-length bytes are skipped without being checked. Each chunk
 * ends at the next separator or at the end of the data.
 */
package com.ixmefen.net.response;

import android.graphics.Bitmap;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.app2.CacheType;
import com.ixmefen.app2.FileCache;
import com.ixmefen.protocol.ApiResponse;
import com.ixmefen.utility.ImageHelper;

import java.util.Iterator;
import java.util.List;

public class ImageBundle extends ApiResponse {
    
    public static byte[] separator = new byte[] { 0x3a, 0x4a, 0x59, 0x3a };
    
    public ImageBundle(List ids, byte[] raw) {
        super(raw);
        
        if (ids == null || ids.isEmpty())
            return;
        
        // A body no longer than two separators, eight bytes here, cannot hold an image, so nothing
        // is stored.
        if (separator.length * 2 >= raw.length)
            return;
        
        int index = separator.length;
        for (Iterator itr = ids.iterator(); itr.hasNext();) {
            String guid = (String)itr.next();
            
            // If the chunk is empty or the search starts at or past the end, that id gets nothing;
            // for example, with index 10 and a separator at 20, a 10-byte image is stored and the
            // next search starts at 24.
            int end = indexOfSeparator(raw, index);
            if (end > index) {
                int chunkSize = end - index;
                byte[] image = new byte[chunkSize];
                System.arraycopy(raw, index, image, 0, chunkSize);
                
                String guidGallery = guid + "_g";
                FileCache.saveObjectToCache(CacheType.IMAGE, guidGallery, image);
                
                Bitmap bitmap = ImageHelper.decodeByteArray(image, 0, image.length);
                if (bitmap != null) {
                    AppComponents.getInstance().getBitmapCache().put(guidGallery, bitmap);
                }
            }
            
            index = end + separator.length;
        }
    }

    /**
     * Returns the index where the first complete separator starts at or after start, or
     * bytes.length when no complete separator is found.
     */
    private static int indexOfSeparator(byte[] bytes, int start) {
        int matchedSep = 0;
        int last = bytes.length;
        for (int i = start; i < last; ++i) {
            if (separator[matchedSep] == bytes[i]) {
                if (matchedSep == separator.length - 1) {
                    return i - separator.length + 1;
                }
                
                ++matchedSep;
                continue;
            }
        
            // 此处的比较方式很有问题，如果步进量只是固定的1的话，这个匹配的过程并不精确
            if (matchedSep > 0) {
                if (separator[0] == bytes[i]) {
                    matchedSep = 1;
                } else {
                    matchedSep = 0;
                }
            }
        }
        return bytes.length;
    }
}
