/*
 * Binds a list of Student records to rows showing name, phone, a commission amount, a coloured
 * status badge and a head picture. Rows are inflated once and their children cached in a
 * ViewHolder tagged on the view. The status text and badge colour are chosen from a short
 * condition code. The picture loads through Glide bound to the adapter's context.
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

import meldavo.model.Student;

public class StudentAdapter extends BaseAdapter {

    /**
     * This context serves the inflater, the colour lookups for the badge and Glide.with.
     */
    private Context contexts;
    private ArrayList<Student> lists;

    LayoutInflater inflater;

    public StudentAdapter(Context contexts, ArrayList<Student> lists) {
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
        // Only a new row is inflated and has its five children found; recycled rows reuse the
        // tagged holder.
        if (view == null) {
            view = inflater.inflate(R.layout.my_cadet_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.phone = (TextView) view.findViewById(R.id.my_student_item_tv2);
            viewHolder.names = (TextView) view.findViewById(R.id.my_student_item_tv1);
            viewHolder.payment = (TextView) view.findViewById(R.id.my_student_item_tv3);
            viewHolder.condition = (TextView) view.findViewById(R.id.my_student_item_tv4);
            viewHolder.headimg = (ImageView) view.findViewById(R.id.my_cadet_item_img1);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        Student student = lists.get(i);
        // The phone gets the prefix "电话：" (phone), and the payment gets "提成：￥" (commission, yuan
        // sign), so a payment of 200 reads as 提成：￥200.
        viewHolder.phone.setText("电话：" + student.getPhone());
        viewHolder.names.setText(student.getName());
        viewHolder.payment.setText("提成：￥" + student.getPayment());

        // The condition must not be null. "na" shows "未报名" (not registered) on red, "aa" shows
        // "已报名" (registered) on blue, and "ag" shows "已收款" (payment received) on orange. Any other
        // code sets neither the text nor the background.
        if (student.getCondition().equals("na")) {
            viewHolder.condition.setText("未报名");
            viewHolder.condition.setBackgroundColor(contexts.getResources().getColor(R.color.red_student));
        } else if (student.getCondition().equals("aa")) {
            viewHolder.condition.setText("已报名");
            viewHolder.condition.setBackgroundColor(contexts.getResources().getColor(R.color.blue_student));
        } else if (student.getCondition().equals("ag")) {
            viewHolder.condition.setText("已收款");
            viewHolder.condition.setBackgroundColor(contexts.getResources().getColor(R.color.orange_student));
        }
        // Glide's into replaces any earlier request on this reused image view, so each bind loads
        // this student's picture into it.
        Glide.with(contexts).load(student.getPicpath()).into(viewHolder.headimg);
        return view;
    }

    class ViewHolder {
        TextView names;
        TextView condition;
        TextView payment;
        ImageView headimg;
        TextView phone;
    }
}
