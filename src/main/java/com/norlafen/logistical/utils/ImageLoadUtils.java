/*
 * Displays an image from a URI in an ImageView through the Universal Image Loader singleton.
 */
package com.norlafen.logistical.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载（Universal Image Loader，由App初始化）
 */
public class ImageLoadUtils {

    public static void loadImage(String uri, ImageView view, int placeholderRes) {
        // The same placeholder shows while loading, for an empty URI and after a failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .build();
        ImageLoader.getInstance().displayImage(uri, view, options);
    }
}
