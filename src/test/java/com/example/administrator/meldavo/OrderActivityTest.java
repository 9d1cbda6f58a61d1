/*
 * Signs the logged-in user up for a school. The screen shows the school and user details.
 * Submitting records the signup on the server, sets the sign flag to 1 and opens a red packet
 * popup titled with the school's name. A second submit fails. Opening the packet shows a 150.00
 * voucher, and taking the voucher finishes the screen.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import meldavo.custom_view.RedBao;
import meldavo.custom_view.Redpacket;
import meldavo.utils.BasicUtils.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderActivityTest extends AppTestBase {

    @Test
    public void signsUpOpensTheRedPacketAndTakesTheVoucher() throws Exception {
        loginAs("13800000001", "张三", "0");
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class, new Intent()
                .putExtra("driving_name", "金阳驾校").putExtra("driving_id", "1")).setup().get();
        assertEquals("金阳驾校", text(a, R.id.order_driving_name_tv));
        assertEquals("张三", text(a, R.id.order_name_tv));
        assertEquals("13800000001", text(a, R.id.order_phone_tv));
        a.findViewById(R.id.order_submit_btn).performClick();
        waitFor(() -> popup() instanceof RedBao);
        // The string extra "1" must be stored on the server as the integer jxId of the first user.
        assertEquals(1, server.data().getJSONArray("users").getJSONObject(0).getJSONObject("signup").getInt("jxId"));
        assertEquals("1", Consts.currentUser.signFlag);
        assertEquals("金阳驾校", ((TextView) popup().getContentView().findViewById(R.id.tv_open_title)).getText());

        // A second submit for a user who has already signed up must fail.
        a.findViewById(R.id.order_submit_btn).performClick();
        waitForToast("报名失败！");

        popup().getContentView().findViewById(R.id.btn_open_money).performClick();
        PopupWindow voucher = popup();
        assertTrue(voucher instanceof Redpacket);
        assertEquals("150.00元抵用券", ((TextView) voucher.getContentView().findViewById(R.id.rp_voucher_tv)).getText().toString());
        voucher.getContentView().findViewById(R.id.rp_get_tv).performClick();
        assertTrue(a.isFinishing());
    }
}
