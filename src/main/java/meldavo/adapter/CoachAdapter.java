/*
 * Binds a list of Coach records to list-view rows, each showing a name, two pass values labelled
 * for subject two and subject three, a maximum value, a location and a head picture. A row is
 * inflated once, and its child views are cached in a ViewHolder stored as the view's tag, so
 * recycled rows skip the lookups. Pictures load through the BitmapUtils instance from BitmapHelp.
 * An empty picture path falls back to a bundled default head.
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

import meldavo.model.Coach;
import meldavo.utils.picUtils.BitmapHelp;

public class CoachAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied, so changes the caller makes show up once the list
     * view is told through notifyDataSetChanged.
     */
    public ArrayList<Coach> list;
    public Context context;

    LayoutInflater inflater;

    BitmapUtils bitmapUtils;

    public CoachAdapter(Context context, ArrayList<Coach> list) {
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
        // The position is used as the id, so an id follows the row slot rather than the coach when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a fresh row is inflated and searched for its children; a recycled view already
        // carries its holder as its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.jc_coach_item, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.jc_coach_img = (ImageView) view.findViewById(R.id.jc_coach_img);

            viewHolder.coach_name = (TextView) view.findViewById(R.id.jc_coach_name);
            viewHolder.pass = (TextView) view.findViewById(R.id.tv_pass);
            viewHolder.pass02 = (TextView) view.findViewById(R.id.tv_passt);
            viewHolder.maximum = (TextView) view.findViewById(R.id.jc_maximum);
            viewHolder.location = (TextView) view.findViewById(R.id.jc_coach_location);

            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        Coach coach = list.get(i);
        viewHolder.coach_name.setText(coach.getCoachNames());
        // The labels "科目二" and "科目三" (subject two, subject three) are joined to the values with no
        // separator.
        viewHolder.pass.setText("科目二"+coach.getCoachPass());
        viewHolder.pass02.setText("科目三"+coach.getCoachPass02());
        viewHolder.maximum.setText(coach.getCoachmaximum());
        viewHolder.location.setText(coach.getCoachLocation());

        // Because equals is called on the path, it must not be null. An empty path shows the
        // default head and starts no load.
        if (coach.coachitemImgPath.equals("")) {
            viewHolder.jc_coach_img.setImageResource(R.drawable.jc_head_yh);
        } else {
            bitmapUtils.display(viewHolder.jc_coach_img, coach.getCoachitemImgPath());
        }
        return view;
    }

    class ViewHolder {
        private ImageView jc_coach_img;
        private TextView coach_name;
        private TextView pass;
        private TextView pass02;
        private TextView maximum;
        private TextView location;

    }
}
