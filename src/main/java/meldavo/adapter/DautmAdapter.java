/*
 * Binds a list of Dautm items to list-view rows, each showing a text and a picture that
 * BitmapUtils loads from the item's path. getView inflates the info_item layout and caches its two
 * child views in a ViewHolder set as the row's tag. It then reads the holder back and fills it
 * from the item at the given position.
 */
package meldavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.meldavo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import meldavo.model.Dautm;
import meldavo.utils.picUtils.BitmapHelp;

public class DautmAdapter extends BaseAdapter {

    /**
     * The list is held by reference, and getCount and getView read it at call time, so the
     * caller's changes show after notifyDataSetChanged.
     */
    private ArrayList<Dautm> listss;

    private Context context;

    LayoutInflater inflater;
    BitmapUtils bitmapUtils;


    public DautmAdapter(Context context, ArrayList<Dautm> listss) {
        this.context = context;
        this.listss = listss;
        inflater = LayoutInflater.from(context);
        bitmapUtils = BitmapHelp.getBitmap(context);

    }


    @Override
    public int getCount() {
        return listss.size();
    }

    @Override
    public Object getItem(int position) {
        return listss.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (holder == null) {

            convertView = inflater.inflate(R.layout.info_item, null);

            holder = new ViewHolder();
            holder.infolv_item_img = (ImageView) convertView.findViewById(R.id.info_lv_item_img);
            holder.info_item_tx = (TextView) convertView.findViewById(R.id.info_item_tx);
            convertView.setTag(holder);
        }

        // The holder is read back from the tag just set, so the binding steps below act on the
        // views of that row.
        holder = (ViewHolder) convertView.getTag();

        Dautm dautm = listss.get(position);

        holder.info_item_tx.setText(dautm.getInfoitem_tx());

        // No check is made on the path here, unlike the coach and driving adapters, so every row
        // passes its path to BitmapUtils as it is.
        bitmapUtils.display(holder.infolv_item_img, dautm.getInfoitem_img_path());

        return convertView;
    }

    class ViewHolder {

        private ImageView infolv_item_img;

        private TextView info_item_tx;

    }
}
