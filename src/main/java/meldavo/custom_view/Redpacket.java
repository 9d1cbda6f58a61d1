/*
 * Builds a full-screen popup that shows a voucher amount and a get button wired to the caller's
 * listener. The amount is fixed into the text when the content is built. Showing the popup is left
 * to the caller.
 */
package meldavo.custom_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.meldavo.R;

public class Redpacket extends PopupWindow {

    View.OnClickListener clickListener;
    Context context;
    String voucher;
    private TextView voucher_tv;


    public Redpacket(Context context, View.OnClickListener clickListener, String voucher)
    {
        this.clickListener=clickListener;
        this.context=context;
        // Stored before showDialog because showDialog formats the text from it.
        this.voucher=voucher;
        showDialog();
    }

    public void showDialog()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.redpacket_dialog,null);
        this.voucher_tv=(TextView)view.findViewById(R.id.rp_voucher_tv);
        TextView get_tv=(TextView)view.findViewById(R.id.rp_get_tv);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Plain string concatenation, so a voucher of "20" becomes "20元抵用券" and a null voucher
        // prints as "null".
        voucher_tv.setText(voucher+"元抵用券");
        get_tv.setOnClickListener(clickListener);
        setContentView(view);

    }
}
