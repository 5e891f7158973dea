package com.ralberel.mobile.image;

import com.f.a.b.f_2;

public class SharedImageLoader extends f_2 {

    private static volatile SharedImageLoader instance = null;

    /**
     * Double-checked locking on the f_2 class object; volatile makes the constructed instance
     * visible to other threads.
     */
    public static SharedImageLoader getInstance() {
        if (instance == null) {
            synchronized (f_2.class) {
                if (instance == null) {
                    instance = new SharedImageLoader();
                }
            }
        }
        return instance;
    }
}
