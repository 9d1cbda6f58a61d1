/*
 * Hands picture work to other apps: taking a photo with the camera, picking from the gallery, or
 * the system crop screen. Each uses startActivityForResult, so the calling activity gets the
 * result under its request code. Camera output and file URIs sent for cropping go out as content
 * URIs through the app's FileProvider authority, with read and write grants.
 */
package meldavo.utils.picUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照(9)、相册(10)、裁剪(11)；文件经FileProvider交给其他应用
 */
public class Upload {
    private static final String AUTHORITY = "com.example.administrator.meldavo.fileprovider";

    /**
     * The photo is written to time.jpg at the root of external storage. The caller must keep time
     * to find the file when the camera result comes back, and reusing the same time overwrites the
     * earlier file.
     */
    public static void getPicFromCamera(Activity activity, String time) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + time + ".jpg");
        // The camera gets a FileProvider content URI, not a file URI, and the grant flags let it
        // write there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 9);
    }

    public static void getPicFromPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 10);
    }

    public static void photoClip(Uri uri, Activity activity) {
        // A file URI is turned into a FileProvider content URI first; other schemes, such as
        // gallery content URIs, pass through unchanged.
        if ("file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(activity, AUTHORITY, new File(uri.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        // Asks the crop app for a 1:1 crop scaled to 150x150 and returned inline as data, rather
        // than written to a file.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 11);
    }
}
