/*
 * Binds a list of CarType offers to rows showing a name, an introduction, a logo text, a
 * struck-through market price and a sale price. Each row is inflated once and its children are
 * kept in a ViewHolder tagged on the view for reuse. Prices are shown as given, each after a fixed
 * label.
 */
package meldavo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.meldavo.R;

import java.util.ArrayList;

import meldavo.model.CarType;

public class TypeAdapter extends BaseAdapter {

    /**
     * The context is used only to build the inflater. The list is held by reference and read on
     * every getCount and getView.
     */
    private Context contexts;
    private ArrayList<CarType> lists;

    LayoutInflater inflater;

    public TypeAdapter(Context contexts, ArrayList<CarType> lists) {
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
        if (view == null) {
            // Only a fresh row is inflated; a recycled view returns its holder through getTag
            // below.
            view = inflater.inflate(R.layout.type_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) view.findViewById(R.id.drive_details_item_tv1);
            viewHolder.introduce = (TextView) view.findViewById(R.id.drive_details_item_tv2);
            viewHolder.marketprice = (TextView) view.findViewById(R.id.drive_details_item_tv4);
            viewHolder.finalprice = (TextView) view.findViewById(R.id.drive_details_item_tv3);
            viewHolder.type = (TextView) view.findViewById(R.id.drive_details_item_logo);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        CarType carType = lists.get(i);
        viewHolder.name.setText(carType.getTypename());
        viewHolder.introduce.setText(carType.getTypeintroduce());
        // "市场价：" means market price, so a value of 5000 shows as 市场价：5000.
        viewHolder.marketprice.setText("市场价："+carType.getType_makect_price());
        // OR-ing keeps the paint's other flags and adds the strike-through. Doing it on every bind
        // leaves the flags unchanged once set, so reused rows stay struck.
        viewHolder.marketprice.getPaint().setFlags(viewHolder.marketprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // "营销价：" labels the sale price, which is shown without strike-through next to the
        // crossed-out market price.
        viewHolder.finalprice.setText("营销价："+carType.getType_final_price());
        viewHolder.type.setText(carType.getTypelogo());
        return view;
    }

    class ViewHolder {
        TextView name;
        TextView type;
        TextView marketprice;
        TextView finalprice;
        TextView introduce;
    }
}
