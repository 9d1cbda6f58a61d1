/*
 * Builds a full-screen popup for opening a red packet, with an open button and a closable area.
 * Both report clicks to the listener passed to the constructor. The title and check-lucky views
 * are kept so the caller can fill them in after construction. Showing the popup is left to the
 * caller.
 */
package meldavo.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.meldavo.R;

public class RedBao extends PopupWindow {

    String[] items;
    View.OnClickListener clickListener;
    Context context;
    private TextView tv_check_lucky,tv_open_title;

    /**
     * The listener must be assigned before showDialog runs, since showDialog attaches it to the
     * views at that point.
     */
    public RedBao(Context context,View.OnClickListener clickListener) {
        this.clickListener=clickListener;
        this.context=context;
        showDialog();

    }

    public void showDialog()
    {
        // Inflated with no parent, so the popup's own MATCH_PARENT size decides the layout's
        // extent.
        View view = LayoutInflater.from(context).inflate(R.layout.rp_open_packet_dialog,null);
        this.tv_open_title = (TextView) view.findViewById(R.id.tv_open_title);
        ImageView avatar_iv=(ImageView)view.findViewById(R.id.iv_avatar);
        Button open_money_btn=(Button)view.findViewById(R.id.btn_open_money);
        RelativeLayout layout_closed = (RelativeLayout) view.findViewById(R.id.layout_closed);
        this.tv_check_lucky = (TextView) view.findViewById(R.id.tv_check_lucky);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The open button and the closed layout share one listener, so the caller tells them apart
        // by the clicked view's id.
        open_money_btn.setOnClickListener(clickListener);
        layout_closed.setOnClickListener(clickListener);
        setContentView(view);

    }

    /**
     * Exposed so the caller can fill in the title and the check-lucky text after construction. The
     * constructor always runs showDialog first, so both are set by then.
     */
    public TextView tv_open_title() {
        return tv_open_title;
    }

    public TextView tv_check_lucky() {
        return tv_check_lucky;
    }
}
