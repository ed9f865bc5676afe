package com.selnenia.marahTv.modules.main;

import android.widget.ImageView;

import com.selnenia.core.common_resources.ImageLoader;
import com.squareup.picasso.Picasso;

/**
 * Loads images from their URL with Picasso, showing the placeholder until the image arrives.
 */
public class DefaultImageLoader implements ImageLoader {

    private static final DefaultImageLoader instance = new DefaultImageLoader();

    public static DefaultImageLoader getInstance() {
        return instance;
    }

    @Override
    public void load(ImageView imageView, String url, int placeholder) {
        Picasso.with(imageView.getContext()).load(url).placeholder(placeholder).into(imageView);
    }
}
