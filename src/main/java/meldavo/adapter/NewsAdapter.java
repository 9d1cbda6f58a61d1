/*
 * Fills list-view rows from a list of News entries, each row showing the entry's text and its
 * time. getView inflates the jpush_news_item layout and stores a ViewHolder with the two text
 * views as the row's tag. It then reads that holder back and sets both texts from the entry at the
 * position.
 */
package meldavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.meldavo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import meldavo.model.News;
import meldavo.utils.picUtils.BitmapHelp;

public class NewsAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so entries the caller adds appear after notifyDataSetChanged.
     * getCount reports its size at each call.
     */
    private ArrayList<News> listss;

    private Context context;

    LayoutInflater inflater;
    BitmapUtils bitmapUtils;


    public NewsAdapter(Context context, ArrayList<News> listss) {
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
            convertView = inflater.inflate(R.layout.jpush_news_item, null);
            holder = new ViewHolder();
            holder.jpush_news_tv = (TextView) convertView.findViewById(R.id.jpush_news_tv);
            holder.jpush_times_tv = (TextView) convertView.findViewById(R.id.jpush_times_tv);
            convertView.setTag(holder);
        }

        // The holder comes from the tag set on the row just inflated, so the two text views below
        // belong to this row.
        holder = (ViewHolder) convertView.getTag();

        News news = listss.get(position);

        // Both values go straight to setText with no label or formatting, so the time appears
        // exactly as the News entry holds it.
        holder.jpush_news_tv.setText(news.getText());
        holder.jpush_times_tv.setText(news.getTimes());
        return convertView;
    }

    class ViewHolder {

        private TextView jpush_news_tv;

        private TextView jpush_times_tv;

    }
}
