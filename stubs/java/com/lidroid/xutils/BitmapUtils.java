/* Stand-in for xUtils' BitmapUtils (the library can't be had here): loads a network image into an
 * ImageView by handing it on to Glide with the application context. */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class BitmapUtils {
    private final Context appContext;

    public BitmapUtils(Context context) {
        appContext = context.getApplicationContext();
    }

    public void display(ImageView imageView, String url) {
        Glide.with(appContext).load(url).into(imageView);
    }
}
