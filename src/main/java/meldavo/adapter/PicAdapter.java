/*
 * Shows a list of image locations as full-width pictures, one per row. Each row is 180dp tall and
 * center-cropped. Images load through the BitmapUtils instance that BitmapHelp supplies.
 */
package meldavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import meldavo.utils.picUtils.BitmapHelp;

/**
 * 教练场地图片，每行一张
 */
public class PicAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;
    BitmapUtils bitmapUtils;

    public PicAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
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
        // A view is built only when no recycled one is passed in. Recycled views come from this
        // branch, so the ImageView cast below holds.
        if (view == null) {
            // Converts 180 dp to pixels: at density 2.0 this gives 360 px. The int cast drops any
            // fraction.
            int height = (int) (180 * context.getResources().getDisplayMetrics().density);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            imageView.setMinimumHeight(height);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = imageView;
        }
        // Runs for new and recycled rows alike, so a recycled ImageView gets the image for its new
        // position.
        bitmapUtils.display((ImageView) view, list.get(i));
        return view;
    }
}
