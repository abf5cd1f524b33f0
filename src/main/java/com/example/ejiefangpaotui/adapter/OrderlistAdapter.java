/*
 * Backs a row-based view with an ArrayList of OrderListModel. The count and the items come
 * straight from that list, each row's id is its position, and each row shows the item's name and
 * its count as text.
 */
package com.example.ejiefangpaotui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ejiefangpaotui.R;
import com.example.ejiefangpaotui.model.OrderListModel;

import java.util.ArrayList;

/**
 * 订单详情里的衣物列表：每种衣物一行，名称和件数
 */
public class OrderlistAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderListModel> list;

	public OrderlistAdapter(Context context, ArrayList<OrderListModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is and only its two texts are overwritten. A new row is
		// inflated only when none is handed in.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_orderlist,
					null);
		}
		((TextView) view.findViewById(R.id.order_name)).setText(list.get(position).getName());
		((TextView) view.findViewById(R.id.number)).setText(list.get(position).getCount());
		return view;
	}
}
