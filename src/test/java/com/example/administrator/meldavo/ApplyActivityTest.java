/*
 * Tests the sign-up screen. For a signed-up user it shows the school, licence type and amounts,
 * and passes the type on to the certificate screen. Its evaluation popup cancels, fails with empty
 * text, and succeeds with text that then lands on the server. Further checks cover the
 * certificate's sum when the voucher is null and the failure toast for a user with no sign-up.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import meldavo.custom_view.CommitDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ApplyActivityTest extends AppTestBase {

    /**
     * Clicking the commit button must make a CommitDialog the latest popup window; the helper
     * returns it so its buttons can be tapped.
     */
    private static PopupWindow openDialog(ApplyActivity a) {
        a.findViewById(R.id.apply_commit).performClick();
        PopupWindow d = popup();
        assertEquals(CommitDialog.class, d.getClass());
        return d;
    }

    @Test
    public void showsTheSignUpItsCertificateAndEvaluatesTheSchool() throws Exception {
        // Sign flag 2 for this user matches a sign-up in the test server's data. The screen loads
        // it asynchronously, so the test waits until the school name fills.
        loginAs("13800000002", "李四", "2");
        final ApplyActivity a = Robolectric.setupActivity(ApplyActivity.class);
        waitFor(() -> text(a, R.id.apply_driving_name_tv).length() > 0);
        assertEquals("花溪驾校", text(a, R.id.apply_driving_name_tv));
        assertEquals("C1", text(a, R.id.apply_type_tv));
        assertEquals("0.00", text(a, R.id.apply_prepay_tv));
        assertEquals("100.00", text(a, R.id.apply_voucher_tv));
        // The screen shows prepay 0.00, voucher 100.00 and remaining 3900.00; the certificate
        // below adds them to 4000.00.
        assertEquals("3900.00", text(a, R.id.apply_need_afford_tv));
        assertEquals("李四", text(a, R.id.apply_student_name_tv));
        assertEquals("13800000002", text(a, R.id.apply_phone_tv));

        a.findViewById(R.id.set_rl06).performClick();
        Intent cert = nextStarted(a);
        assertEquals("C1", cert.getStringExtra("type"));
        CertificateActivity c = Robolectric.buildActivity(CertificateActivity.class, cert).setup().get();
        assertEquals("花溪驾校", text(c, R.id.certificate_name_tv));
        assertEquals("￥4000.00元", text(c, R.id.certificate_total_afford_tv));

        PopupWindow d = openDialog(a);
        d.getContentView().findViewById(R.id.commit_dialog_cancel).performClick();
        assertFalse(d.isShowing());
        d = openDialog(a);
        // Sending empty text must give the failure toast. Since only success dismisses the popup,
        // it stays open for the retry with text.
        d.getContentView().findViewById(R.id.commit_dialog_send).performClick();
        waitForToast("评价失败！");
        ((EditText) d.getContentView().findViewById(R.id.commit_dialog_et)).setText("教练很耐心");
        d.getContentView().findViewById(R.id.commit_dialog_send).performClick();
        waitForToast("评价成功！");
        assertFalse(d.isShowing());
        // The new evaluation must be the last one on the server's second school, the one this user
        // signed up with.
        JSONArray evals = server.data().getJSONArray("schools").getJSONObject(1).getJSONArray("evals");
        assertEquals("教练很耐心", evals.getJSONObject(evals.length() - 1).getString("description"));
    }

    @Test
    public void certificateAddsAmountsExactlyAndCountsANullAmountAsZero() {
        // The voucher extra is the text null, which the screen must count as zero, so 0.10 + 0 +
        // 0.20 shows as 0.30.
        Intent cert = new Intent().putExtra("prepay", "0.10").putExtra("voucher", "null").putExtra("finalafford", "0.20");
        CertificateActivity c = Robolectric.buildActivity(CertificateActivity.class, cert).setup().get();
        assertEquals("￥0.30元", text(c, R.id.certificate_total_afford_tv));
        assertEquals("￥0.00元", text(c, R.id.certificate_voucher_tv));
    }

    @Test
    public void saysSoWhenTheUserHasNoSignUp() throws Exception {
        loginAs("13800000001", "张三", "0");
        Robolectric.setupActivity(ApplyActivity.class);
        // A user with sign flag 0 has no sign-up, so the load ends in the data-failure toast.
        waitForToast("服务器获取数据失败，请重试！");
    }
}
