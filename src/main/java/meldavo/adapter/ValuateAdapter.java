/*
 * Binds a list of Valuate reviews to text-only rows showing the date, the reviewer's name and the
 * review text. It uses the jc_rated_item layout and, unlike EvalAdapter, shows no head picture. A
 * row is inflated once and its three text views are cached in a ViewHolder set as the view's tag.
 */
package meldavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.meldavo.R;

import java.util.ArrayList;

import meldavo.model.Valuate;

public class ValuateAdapter extends BaseAdapter {

    /**
     * The context is used only to obtain the LayoutInflater.
     */
    private Context contexts;
    /**
     * The list is kept by reference, so the caller must call notifyDataSetChanged after changing
     * it for the rows to follow.
     */
    private ArrayList<Valuate> lists;

    LayoutInflater inflater;

    public ValuateAdapter(Context contexts, ArrayList<Valuate> lists) {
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
        // Inflation and lookups happen only for a new row; a recycled row already holds its
        // ViewHolder in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.jc_rated_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.date = (TextView) view.findViewById(R.id.rated_item_date);
            viewHolder.names = (TextView) view.findViewById(R.id.rated_item_name);
            viewHolder.valuate = (TextView) view.findViewById(R.id.rated_item_evaluate);

            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        Valuate valuate = lists.get(i);
        // Each bind overwrites all three texts, so nothing from a previous row survives on a
        // reused view.
        viewHolder.date.setText(valuate.getValuatedate());
        viewHolder.names.setText(valuate.getValuatenames());
        viewHolder.valuate.setText(valuate.getValuatevaluate());
        return view;
    }

    class ViewHolder {
        TextView date;
        TextView names;
        TextView valuate;
    }
}
