/*
 * Clears cached images in the background. It first evicts the in-memory bitmap cache, then deletes
 * the jiaoyin/cache/ directory under external storage, and returns the deletion result as the
 * task's result.
 */
package com.ixmefen.moment;

import java.io.File;

import com.ixmefen.app2.AppComponents;
import com.ixmefen.utility.FileHelper;
import com.ixmefen.utility.FilePath;

class CacheClearTask extends ProgressTaskListener {
    final CacheClearer owner;

    CacheClearTask(CacheClearer observable) {
        super(observable);
        owner = observable;
    }

    @Override
    public Object doOnBackground() {
        // clear memory cache
        AppComponents.getInstance().getBitmapCache().evictAll();
        
        // then delete the cache directory
        FilePath dir = new FilePath(AppComponents.getInstance().getExternalStorage().getRoot());
        dir.append("jiaoyin/cache/");
        return FileHelper.deleteDir(new File(dir.getPath()));
    }
}
