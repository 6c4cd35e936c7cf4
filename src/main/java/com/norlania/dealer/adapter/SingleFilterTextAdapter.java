/*
 * Shows a list of items as text rows, each showing the item's toString, and marks one row as
 * selected. setSelect moves the mark and redraws the list. The selected index starts at 0, so the
 * first row is marked until another index is set.
 */
package com.norlania.dealer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlania.dealer.R;

import java.util.List;

/**
 * <p>
 * 单选，文本列表的
 */
public class SingleFilterTextAdapter<T> extends BaseAdapter {
    private List<T> data;
    private int selected = 0;
    Activity context;

    public SingleFilterTextAdapter(Activity context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Any int is accepted. A value outside 0 to count minus 1 leaves no row marked, because
     * getView only compares it with each row position.
     */
    public void setSelect(int positon) {
        this.selected = positon;
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int pos, View view, ViewGroup arg2) {
        HolderView holder;
        if (view == null) {
            holder = new HolderView();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_single_filter_text, null);
            holder.text = (TextView) view.findViewById(R.id.text);

            view.setTag(holder);
        } else {
            holder = (HolderView) view.getTag();
        }
        T t = data.get(pos);

        holder.text.setText(t.toString());
        // Both branches set the state because rows are recycled: a reused row could still hold the
        // selected state of the position it showed before.
        if (selected == pos) {
            holder.text.setSelected(true);
        } else {
            holder.text.setSelected(false);
        }

        return view;
    }

    class HolderView {
        TextView text;//文本
    }
}
