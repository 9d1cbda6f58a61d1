/*
 * Binds a list of Driving records to rows built from the drivingschool_item layout. Each row shows
 * a name, a pass text, a rating bar set from the eval number, a location and a picture. Child
 * views are looked up once per inflated row and kept in a ViewHolder tagged on the view. Pictures
 * come from the path through BitmapHelp's BitmapUtils, or from a bundled default when the path
 * carries the text "null".
 */
package meldavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.administrator.meldavo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import meldavo.model.Driving;
import meldavo.utils.picUtils.BitmapHelp;

public class DrivingAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, so the rows reflect the caller's list as it stands whenever
     * the list view asks.
     */
    public ArrayList<Driving> list;
    public Context context;

    LayoutInflater inflater;
    BitmapUtils bitmapUtils;

    public DrivingAdapter(Context context, ArrayList<Driving> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtils = BitmapHelp.getBitmap(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view skips inflation and lookup and reuses the holder in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.drivingschool_item, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.ds_img = (ImageView) view.findViewById(R.id.ds_head_iv);

            viewHolder.ds_name = (TextView) view.findViewById(R.id.ds_name_tv);
            viewHolder.ds_pass = (TextView) view.findViewById(R.id.ds_pass_tv);
            viewHolder.ds_evalnum = (RatingBar) view.findViewById(R.id.ds_rb);
            viewHolder.ds_location = (TextView) view.findViewById(R.id.ds_loc_tv);

            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        Driving driving = list.get(i);
        viewHolder.ds_name.setText(driving.getName());
        viewHolder.ds_pass.setText(driving.getPass());
        // setRating takes a float. How a value such as 3.5 is drawn depends on the star count and
        // step size the layout gives the RatingBar.
        viewHolder.ds_evalnum.setRating(driving.getEvalnum());
        viewHolder.ds_location.setText(driving.getLoc());
        // Any path containing the text "null", such as the bare word or a URL ending in "/null",
        // gets the default picture. The field must not be null itself, since contains is called on
        // it.
        if (driving.picPath.contains("null")) {
            viewHolder.ds_img.setImageResource(R.drawable.driving_default);
        } else {
            bitmapUtils.display(viewHolder.ds_img, driving.getPicPath());
        }

        return view;
    }

    class ViewHolder {
        private RatingBar ds_evalnum;
        private ImageView ds_img;
        private TextView ds_name;
        private TextView ds_pass;
        private TextView ds_location;

    }
}
