/*
 * Lazily creates one shared ImageLoader subclass per process using double-checked locking. The
 * volatile field lets other threads see the fully constructed instance.
 */
package com.ralberel.mobile.image;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SharedImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static volatile SharedImageLoader instance = null;

    public static SharedImageLoader getInstance() {
        if (instance == null) {
            // Locks on the library's ImageLoader class object, so this contends with any other
            // code synchronizing on that class.
            synchronized (com.nostra13.universalimageloader.core.ImageLoader.class) {
                if (instance == null) {
                    instance = new SharedImageLoader();
                }
            }
        }
        return instance;
    }
}
