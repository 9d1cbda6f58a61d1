/*
 * Tests the head-picture flow and renaming on the personal screen. A camera pick (request 9) or
 * gallery pick (request 10) leads to a crop request (11) on that picture's uri. The crop's bitmap
 * is then uploaded. On success, the server's URL becomes the user's picture; with the server
 * stopped, a failure toast shows and picturePath stays "null". Renaming refuses a blank name and
 * otherwise updates both the current user and the server record.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import meldavo.utils.BasicUtils.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class MyPersonalActivityTest extends AppTestBase {

    @Test
    public void uploadsACroppedCameraPicture() throws Exception {
        loginAs("13800000001", "张三", "0");
        MyPersonalActivity activity = Robolectric.setupActivity(MyPersonalActivity.class);
        Intent camera = pick(activity, R.id.camera, 9).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The uri's last segment is used as a file name below, so it must contain no colon.
        assertFalse(output.getLastPathSegment().contains(":"));
        // Writes a small real JPEG where the capture would have saved it, so the next step finds a
        // readable file.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result comes back with an empty intent, so the picture is reachable only
        // through EXTRA_OUTPUT. The crop request must therefore point at that same uri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, crop.requestCode);
        assertEquals(output, crop.intent.getData());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped());
        waitForToast("上传图像成功！");
        // The URL is whatever the server stored, so it is read back instead of hard-coded.
        String url = user("13800000001").getString("picture");
        assertEquals(url, Consts.currentUser.picturePath);
    }

    @Test
    public void cropsAGalleryPictureAndReportsAFailedUpload() throws Exception {
        loginAs("13800000001", "张三", "0");
        MyPersonalActivity activity = Robolectric.setupActivity(MyPersonalActivity.class);
        Intent gallery = pick(activity, R.id.gallery, 10).intent;
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, crop.requestCode);
        assertEquals(chosen, crop.intent.getData());
        stopServer();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped());
        waitForToast("服务器连接失败！请稍后重试");
        // The expected value is the text "null", not a null reference, since the failed upload
        // leaves the path unchanged.
        assertEquals("null", Consts.currentUser.picturePath);
    }

    @Test
    public void renamesTheUser() throws Exception {
        loginAs("13800000001", "张三", "0");
        MyPersonalActivity personal = Robolectric.setupActivity(MyPersonalActivity.class);
        personal.findViewById(R.id.mypersonal_rl02).performClick();
        Intent next = nextStarted(personal);
        NicknameActivity activity = Robolectric.buildActivity(NicknameActivity.class, next).setup().get();
        assertEquals("张三", text(activity, R.id.nickname_name_et));
        // A single space must be refused like an empty name.
        type(activity, R.id.nickname_name_et, " ");
        activity.findViewById(R.id.nickname_save_btn).performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.nickname_name_et, "张小三");
        activity.findViewById(R.id.nickname_save_btn).performClick();
        waitForToast("修改成功！");
        assertEquals("张小三", Consts.currentUser.name);
        assertEquals("张小三", user("13800000001").getString("name"));
    }

    // Opens the head picture popup and taps camera or gallery.
    private static IntentForResult pick(MyPersonalActivity activity, int id, int request) {
        activity.findViewById(R.id.mypersonal_rl01).performClick();
        popup().getContentView().findViewById(id).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Fails right away if the tapped entry started a screen with a different request code.
        assertEquals(request, started.requestCode);
        return started;
    }

    /**
     * Builds a crop result carrying an 8x8 bitmap under the "data" extra; both upload tests
     * deliver this.
     */
    private static Intent cropped() {
        return new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }
}
