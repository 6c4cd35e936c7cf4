/*
 * Backs a list of picked users that can end in one extra "add" cell, and lets each user cell
 * remove itself. Callers add users with addPath and read the live list back through getPaths.
 * getCount decides whether the trailing add cell exists, getView compares each position with the
 * list size to draw a user cell or that add cell, and onClick deletes by the position stored in
 * the delete view's tag.
 */
package com.norlania.dealer.tasks.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlania.dealer.R;
import com.norlania.dealer.models.User;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonAdapter extends BaseAdapter implements View.OnClickListener {
    private List<User.UserBean> paths = new ArrayList<>();
    private Activity context;
    private boolean deleteAble = true;
    private boolean addAble = true;
    /**
     * At the default of -1 the size check in getCount never passes, so no add cell appears until
     * setMax raises this above the current size.
     */
    private int max = -1;

    public SelectPersonAdapter(Activity context) {
        this.context = context;
    }

    public void setDeleteAble(boolean flag) {
        this.deleteAble = flag;
        notifyDataSetChanged();
    }

    public void setAddAble(boolean flag) {
        this.addAble = flag;
        notifyDataSetChanged();
    }

    public void setMax(int m) {
        max = m;
    }

    public List<User.UserBean> getPaths() {
        return paths;
    }

    public void addPath(User.UserBean path) {
        paths.add(path);
        notifyDataSetChanged();
    }

    public int getCount() {
        // Example: with max 3 and two users the count is 3 and position 2 becomes the add cell;
        // with three users the count stays 3 and no add cell is shown.
        if (addAble && paths.size() < max) {
            return paths.size() + 1;
        }
        return paths.size();
    }

    static class ViewHolder {
        TextView name;
        View img;
        View delete;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_task_person_pick, null);
            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.img = convertView.findViewById(R.id.img);
            vh.delete = convertView.findViewById(R.id.delete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //显示图片的配置
        if (position > paths.size()) {
            convertView.setVisibility(View.GONE);
        } else if (position == paths.size()) {
            vh.delete.setVisibility(View.INVISIBLE);
            vh.img.setVisibility(View.VISIBLE);
            vh.name.setVisibility(View.INVISIBLE);
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            vh.delete.setVisibility(View.VISIBLE);
            vh.img.setVisibility(View.INVISIBLE);
            vh.name.setVisibility(View.VISIBLE);
            vh.name.setText("" + paths.get(position).getNickName());
            // The position is written on every bind because recycled rows change position, and
            // onClick relies on it to know which user to remove.
            vh.delete.setOnClickListener(this);
            vh.delete.setTag(position);
            if (deleteAble) {
                vh.delete.setVisibility(View.VISIBLE);
            } else {
                vh.delete.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads back the position set in getView; removing it shifts later users down one, and the
        // refresh rebinds their tags.
        int index = (int) v.getTag();
        switch (v.getId()) {
            case R.id.delete:
                paths.remove(index);
                notifyDataSetChanged();
                break;
        }
    }
}
