package com.bigtotoro.image_picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigtotoro.widgets.imageview.SquareImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bigtotoro image picker's ImagePickerAdapter: a photo grid over its paths (each a
 * String, or an item whose toString() is its path), loaded with Glide. While adding is allowed and
 * the grid holds fewer than max photos, an add cell follows the last photo (position ==
 * getPaths().size()); while deleting is allowed each photo carries a delete mark that removes it.
 */
public class ImagePickerAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> paths = new ArrayList<>();
    private boolean addAble = true;
    private boolean deleteAble = true;
    private int max = Integer.MAX_VALUE;

    public ImagePickerAdapter(Context context) {
        this.context = context;
    }

    public List<T> getPaths() {
        return paths;
    }

    public void addPath(T path) {
        paths.add(path);
        notifyDataSetChanged();
    }

    public void setAddAble(boolean addAble) {
        this.addAble = addAble;
        notifyDataSetChanged();
    }

    public void setDeleteAble(boolean deleteAble) {
        this.deleteAble = deleteAble;
        notifyDataSetChanged();
    }

    public void setMax(int max) {
        this.max = max;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addAble && paths.size() < max ? paths.size() + 1 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout cell = new FrameLayout(context);
        SquareImageView image = new SquareImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (position >= paths.size()) {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageResource(android.R.drawable.ic_input_add);
            return cell;
        }
        T item = paths.get(position);
        String path = item instanceof String ? (String) item : String.valueOf(item);
        Glide.with(context).load(path).into(image);
        if (deleteAble) {
            TextView delete = new TextView(context);
            delete.setText("\u00d7");
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundColor(0x99000000);
            delete.setGravity(Gravity.CENTER);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paths.remove(position);
                    notifyDataSetChanged();
                }
            });
            int size = (int) (24 * context.getResources().getDisplayMetrics().density);
            cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
        return cell;
    }
}
