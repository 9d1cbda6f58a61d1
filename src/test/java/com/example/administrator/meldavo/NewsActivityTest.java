package com.example.administrator.meldavo;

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
}
