/*
 * Lists objects as rows with a check image, red when the object is in the selected list and white
 * otherwise. The adapter only reads selected, which is public, so a change made from outside shows
 * once the list is redrawn.
 */
package com.norlania.dealer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlania.dealer.R;

import java.util.ArrayList;
import java.util.List;

public class VyingBrandSelectAdapter extends BaseAdapter {
    private List<Object> data;
    private Activity context;
    /**
     * Membership is tested with contains, which uses equals, so any two items that are equal share
     * one check state.
     */
    public List<Object> selected = new ArrayList<>();

    public VyingBrandSelectAdapter(Activity context, List<Object> data) {
        this.data = data;
        this.context = context;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_vying_brank_select, null);
            holder.item = (LinearLayout) view.findViewById(R.id.item);
            holder.check = (ImageView) view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (HolderView) view.getTag();
        }
        Object o = data.get(pos);

        // The image is set in both branches because a recycled row keeps the check image of
        // whatever position it last showed.
        if (selected.contains(data.get(pos))) {
            holder.check.setImageResource(R.drawable.checkbox_red);
        } else {
            holder.check.setImageResource(R.drawable.checkbox_white);
        }
        return view;
    }

    class HolderView {
        LinearLayout item;
        TextView name;
        ImageView check;
    }
}
