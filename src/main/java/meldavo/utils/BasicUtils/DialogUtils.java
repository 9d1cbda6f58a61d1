/*
 * Shows a popup for writing an evaluation of a school and posts it to the server. When send is
 * tapped, the click listener posts the user's phone, the school id and the typed text on a
 * background HttpThread. Replies come back as messages to the handler on the thread that built it.
 * The handler toasts the outcome and dismisses the popup only when the reply's success flag is
 * true. It treats what=1 as a reply body and what=32 as a failed connection.
 */
package meldavo.utils.BasicUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.example.administrator.meldavo.R;

import java.util.HashMap;
import java.util.Map;

import meldavo.custom_view.CommitDialog;
import meldavo.utils.httpUtils.HttpThread;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtils {

    // 评价驾校：发送提交评价，取消关闭
    public static void showCommitDialog(final Context context, View view, Activity activity, final String driving_id) {
        // The dialog sits in a one-element array because the handler and the listener are
        // anonymous classes that must reach it, and it can only be built after the listener it
        // takes.
        final CommitDialog[] dialog = new CommitDialog[1];
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        // A reply that is not JSON, or that has no success key, throws
                        // JSONException and is only logged. No toast shows and the popup stays
                        // open.
                        if (new JSONObject((String) msg.obj).getBoolean("success")) {
                            Toast.makeText(context, "评价成功！", Toast.LENGTH_SHORT).show();
                            dialog[0].dismiss();
                        } else {
                            Toast.makeText(context, "评价失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 32) {
                    Toast.makeText(context, "服务器连接失败！请稍后重试", Toast.LENGTH_SHORT).show();
                }
                // Returning false lets the Handler go on to its own handleMessage, which is empty
                // in the base class.
                return false;
            }
        });
        dialog[0] = new CommitDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other view that reaches this listener, such as the cancel button, closes the
                // popup without sending.
                if (v.getId() == R.id.commit_dialog_send) {
                    Map map = new HashMap();
                    map.put("username", Consts.currentUser.phone);
                    map.put("id", driving_id);
                    map.put("description", dialog[0].getinfo());
                    // The request runs off the main thread; the trailing 1 matches the what value
                    // the handler treats as a reply.
                    new Thread(new HttpThread(handler, "http://203.0.113.10/jc/jc/jx/eval/app/add", context, map, "POST", Consts.IS_SET_COOKID, 1)).start();
                } else {
                    dialog[0].dismiss();
                }
            }
        });
        dialog[0].showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
