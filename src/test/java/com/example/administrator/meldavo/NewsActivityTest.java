/*
 * Checks the news list. It loads a second page on a pull up. When the server answers with a
 * failure, or can't be reached, the matching toast shows and the loading dialog is closed.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsActivityTest extends AppTestBase {

    @Test
    public void pullsUpForTheSecondPage() throws Exception {
        loginAs("13800000001", "张三", "0");
        NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
        ListView lv = (ListView) activity.findViewById(R.id.news_item);
        waitFor(() -> lv.getAdapter() != null);
        pullUpForPageTwo(lv, activity.findViewById(R.id.news_refresh_layout));
    }

    @Test
    public void closesItsLoadingDialogWhenTheListCantBeHad() throws Exception {
        // This user is expected to get a failed reply for the news list rather than a connection
        // error.
        loginAs("13900000000", "王五", "0");
        Robolectric.setupActivity(NewsActivity.class);
        waitForToast("服务器获取数据失败，请重试！");
        assertFalse(loading());
        stopServer();
        Robolectric.setupActivity(NewsActivity.class);
        waitForToast("服务器连接失败！请稍后重试");
        assertFalse(loading());
    }
}
