package com.selnenia.core.common_resources;

import android.widget.ImageView;

/**
 * Stand-in for the shared core library's image loader interface, which is not published: only the
 * member that the app calls.
 */
public interface ImageLoader {
    void load(ImageView imageView, String url, int placeholder);
}
