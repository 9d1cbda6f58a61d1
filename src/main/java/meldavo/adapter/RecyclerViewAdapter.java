/*
 * Supplies a RecyclerView with fixed-size image tiles, one per Mien, each loaded with Glide from
 * that Mien's image value. A caller may register an OnRecyclerViewItemClickListener, which
 * receives the tapped view and its Mien. When no listener is set, taps do nothing.
 */
package meldavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import meldavo.model.Mien;
import meldavo.utils.interfaceUtils.OnRecyclerViewItemClickListener;

/**
 * 驾校风采图片，横向列表
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Mien> lists;
    private OnRecyclerViewItemClickListener listener;

    public RecyclerViewAdapter(Context context, ArrayList<Mien> lists) {
        this.context = context;
        this.lists = lists;
    }

    /**
     * Can be set after items are bound, because the click handler reads this field when the tap
     * happens, not when the item is bound.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        ImageView imageView = new ImageView(context);
        // Each tile is 120 by 90 dp; at density 3.0 that is 360 by 270 px.
        imageView.setLayoutParams(new RecyclerView.LayoutParams((int) (120 * density), (int) (90 * density)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below captures this position's item. Rebinding a
        // recycled holder replaces the listener with one for the new item.
        final Mien mien = lists.get(position);
        Glide.with(context).load(mien.getMienimg()).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, mien);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Holds the ImageView that is also the item's root view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
