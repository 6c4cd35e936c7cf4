/*
 * Feeds a list of items of any type to an Android list or grid, inflating an item_simple_photo row
 * with a SquareImageView for each item and reusing recycled rows through a tag holder.
 */
package com.norlania.dealer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bigtotoro.widgets.imageview.SquareImageView;
import com.norlania.dealer.R;

import java.util.List;

public class SimplePhotoAdapter<T> extends BaseAdapter {
    private List<T> data;
    Activity context;

	public SimplePhotoAdapter(Activity context,List<T> data ) {
		this.data = data;
	    this.context=context;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int pos, View view, ViewGroup arg2) {
		HolderView holder;
		// A recycled row already carries its HolderView in its tag, so inflation and the view
		// lookup run only for rows built for the first time.
		if (view == null) {
			holder = new HolderView();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_simple_photo, null);
			holder.simplePhoto=(SquareImageView) view.findViewById(R.id.simplePhoto);
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}
		 T bean=data.get(pos);

		return view;
	}
	class HolderView {
		SquareImageView simplePhoto; //简单照片
	}
}
