/*
 * Binds a list of Valuate reviews to rows showing a date, a reviewer name, the review text and a
 * head picture drawn as a circle. A row is inflated once and its children are cached in a
 * ViewHolder tagged on the view, so scrolling reuses them. Unlike the BitmapUtils-based adapters,
 * head pictures load through Glide with a GlideCircleTransform, and both are bound to the
 * adapter's context.
 */
package meldavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.meldavo.R;

import java.util.ArrayList;

import meldavo.model.Valuate;
import meldavo.utils.picUtils.GlideCircleTransform;

public class EvalAdapter extends BaseAdapter {

    /**
     * This context feeds both LayoutInflater and Glide.with, so Glide ties its requests to this
     * context.
     */
    private Context contexts;
    private ArrayList<Valuate> lists;

    LayoutInflater inflater;

    /**
     * The list is stored by reference. The rows follow later changes to it once
     * notifyDataSetChanged is called.
     */
    public EvalAdapter(Context contexts, ArrayList<Valuate> lists) {
        this.contexts = contexts;
        this.lists = lists;
        inflater = LayoutInflater.from(contexts);
    }


    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // New rows only: a recycled view keeps its holder and skips the inflate and lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.new_eval_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.date = (TextView) view.findViewById(R.id.comment_item_date);
            viewHolder.names = (TextView) view.findViewById(R.id.comment_item_name);
            viewHolder.valuate = (TextView) view.findViewById(R.id.comment_item_evaluate);
            viewHolder.headimg = (ImageView) view.findViewById(R.id.comment_item_img);

            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        Valuate valuate = lists.get(i);
        viewHolder.date.setText(valuate.getValuatedate());
        viewHolder.names.setText(valuate.getValuatenames());
        viewHolder.valuate.setText(valuate.getValuatevaluate());

        // A path containing "null" means there is no picture: a load still pending on this
        // recycled image view is cleared and the default head is set directly. The path must not
        // be null.
        if (!valuate.getValuateimg_path().contains("null")) {
            // Glide's into on a reused image view replaces the request that view had before, so an
            // earlier row's picture is not written into this row later. A new circle transform is
            // made on each bind.
            Glide.with(contexts).load(valuate.getValuateimg_path()).transform(new GlideCircleTransform(contexts)).into(viewHolder.headimg);
        } else {
            Glide.clear(viewHolder.headimg);
            viewHolder.headimg.setImageResource(R.drawable.jc_head_yh);
        }
        return view;
    }

    /**
     * The fields are package-private so getView can fill them directly. The holder lives exactly
     * as long as the row view that tags it.
     */
    class ViewHolder {
        TextView date;
        TextView names;
        TextView valuate;
        ImageView headimg;
    }
}
