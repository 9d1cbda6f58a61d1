/*
 * Builds a full-screen popup with a text field and two buttons, cancel and send, for entering
 * text. Both buttons report to one caller-supplied listener. The caller reads the typed text
 * through getinfo once a click arrives.
 */
package meldavo.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.meldavo.R;

public class CommitDialog extends PopupWindow {

    View.OnClickListener clickListener;
    Context context;
    /**
     * Captured right after inflation, so it holds only the layout's initial content and not
     * anything typed later.
     */
    String text;
    EditText text_et;

    public CommitDialog(Context context,View.OnClickListener clickListener) {
        this.clickListener=clickListener;
        this.context=context;
        // Only builds and attaches the content; making the popup visible is left to the caller
        // through PopupWindow's show methods.
        showDialog();

    }

    public void showDialog()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.commit_dialog,null);
        TextView cancel=(TextView)view.findViewById(R.id.commit_dialog_cancel);
        TextView send=(TextView)view.findViewById(R.id.commit_dialog_send);
        text_et=(EditText)view.findViewById(R.id.commit_dialog_et);
        // Focusable so the EditText can receive keyboard input inside the popup.
        setFocusable(true);
        text=text_et.getText().toString().trim();
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Cancel and send share one listener, so the caller must tell them apart by the clicked
        // view's id.
        cancel.setOnClickListener(clickListener);
        send.setOnClickListener(clickListener);
        setContentView(view);

    }
    public String getinfo()
    {
        // Reads the field at call time rather than returning text, which was fixed before the user
        // could type.
        return text_et.getText().toString().trim();
    }
}
