/*
 * Checks the my-students list for a logged-in user. It must have exactly three rows, each showing
 * a student's name and sign-up state, in a fixed order.
 */
package com.example.administrator.meldavo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StudentActivityTest extends AppTestBase {

    @Test
    public void listsMyStudentsWithTheirState() throws Exception {
        loginAs("13800000001", "张三", "0");
        StudentActivity a = Robolectric.setupActivity(StudentActivity.class);
        final ListView lv = a.findViewById(R.id.student_lv);
        waitFor(() -> lv.getAdapter() != null);
        ListAdapter adapter = lv.getAdapter();
        assertEquals(3, adapter.getCount());
        String[][] rows = {{"李四", "已收款"}, {"王五", "已报名"}, {"赵六", "未报名"}};
        for (int i = 0; i < 3; i++) {
            // Rows are built directly from the adapter with no convert view, so the check doesn't
            // depend on the list having laid them out.
            View row = adapter.getView(i, null, lv);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.my_student_item_tv1)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.my_student_item_tv4)).getText().toString());
        }
    }
}
