package com.norlania.dealer.productknowledge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bigtotoro.adapter.ViewHolder;
import com.norlania.dealer.R;

import java.util.List;

/**
 * Base adapter for a list built from one item layout, with the row at curItem highlighted.
 * Subclasses fill each row through convert.
 */
public abstract class MyAdapter<T> extends BaseAdapter {

	/**
	 * @Fields mContext : 上下文对象，我们使用它最大的作用就是创建item时用其创建布局的LayoutInflater
	 *         对象
	 */
	protected Context mContext;
	/**
	 * @Fields mInflater : 创建item时辅助创建布局
	 */
	protected LayoutInflater mInflater;
	/**
	 * @Fields mDatas : 用于盛放所有显示数据的容器
	 */
	protected List<T> mDatas;

	private int layoutId;

	private int curItem;

	/**
	 * @Description 构造器
	 * @param context : 上下文对象
	 * @param datas : 要显示的数据集合
	 * @param layoutId : 每个item的布局样式
	 */
	public MyAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDatas = datas;
		this.layoutId = layoutId;
	}

	public void setData(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the position. Call notifyDataSetChanged afterwards so the visible rows repaint.
	 */
	public void setCurItem(int position) {
		curItem = position;
	}

	/**
	 * {@link Adapter#getCount()}
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		if (mDatas == null || mDatas.size() == 0) {
			return 0;
		}
		return mDatas.size();
	}

	/**
	 * {@link Adapter#getItem(int)}
	 */
	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	/**
	 * {@link Adapter#getItemId(int)}
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * {@link Adapter#getView(int, View, ViewGroup)}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
				layoutId, position);
		// Every row is recoloured here: white for the row at curItem, grey for every other row.
		if (curItem == position) {
			holder.getConvertView().setBackgroundResource(R.color.white);
		} else {
			holder.getConvertView().setBackgroundResource(R.color.well_grey);
		}
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 每个集合子项应该如何显示的逻辑，用户必须实现这个抽象方法
	 */
	public abstract void convert(ViewHolder holder, T item);

}
