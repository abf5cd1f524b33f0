/*
 * Binds a list of OrderFormModel orders to list rows, with each row's labels and buttons shaped by
 * the single state code given at construction. Tapping a row opens OrderFormDetialActivity with
 * that order and the state code. The phone button asks for confirmation and then calls the order's
 * phone number. The other button shows a confirmation dialog and, once confirmed, finishAccept
 * posts the order id to the server. The adapter holds the caller's list reference, so a successful
 * post removes the order from that same list and refreshes the view.
 */
package com.example.ejiefangpaotui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.ejiefangpaotui.R;
import com.example.ejiefangpaotui.model.OrderFormModel;
import com.example.ejiefangpaotui.ui.measure.OrderFormDetialActivity;
import com.example.ejiefangpaotui.util.AlertDialogUtil;
import com.example.ejiefangpaotui.util.Consts;
import com.example.ejiefangpaotui.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderFormModel> list;
	/**
	 * State code fixed at construction; it picks the row layout in getView, decides whether the
	 * price check in the button handler runs, and is passed on to the detail screen.
	 */
	private String states;
	/**
	 * Created lazily by finishAccept on the first request and reused for later ones.
	 */
	private HttpUtils http = null;
	public OrderAdapter(Context context, ArrayList<OrderFormModel> list,
			String states) {
		this.context = context;
		this.list = list;
		this.states = states;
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
		// Always 0, so row ids cannot be used to tell orders apart.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder;
		// A recycled row brings its Holder in the tag, so findViewById runs only once per inflated
		// row.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_order,
					null);
			holder = new Holder();
			holder.danhao = (TextView) view.findViewById(R.id.danhao_value);
			holder.time_txt = (TextView) view.findViewById(R.id.time_txt);
			holder.quyitime = (TextView) view.findViewById(R.id.time_value);
			holder.address_value = (TextView) view
					.findViewById(R.id.address_value);
			holder.name_value = (TextView) view.findViewById(R.id.name_value);
			holder.phone = (Button) view.findViewById(R.id.dianhua);
			holder.quyi = (Button) view.findViewById(R.id.quyi);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The take time is the default; states "21" and "20" overwrite it with the send time
		// below.
		holder.quyitime.setText(list.get(position).getTakeTime());
		// Only the codes "11", "21" and "20" change the row; any other code keeps the layout's
		// defaults apart from the time and text fields set around this block.
		if (states.equals("11")) {
			holder.phone.setVisibility(View.GONE);
			holder.quyi.setText("已完成");
			holder.quyi.setEnabled(false);
			holder.quyitime.setText(list.get(position).getTakeTime());
			holder.quyi.setBackgroundResource(R.drawable.buttton_holo_grey);
		} else if (states.equals("21")) {
			holder.phone.setVisibility(View.GONE);
			holder.quyi.setText("已完成");
			holder.quyitime.setText(list.get(position).getSendTime());
			holder.time_txt.setText("送衣时间");
			holder.quyi.setEnabled(false);
			holder.quyi.setBackgroundResource(R.drawable.buttton_holo_grey);
		} else if (states.equals("20")) {
			holder.time_txt.setText("送衣时间");
			holder.quyitime.setText(list.get(position).getSendTime());
			holder.phone.setText("电话联系");
			holder.quyi.setText("送货上门");
		}
		holder.danhao.setText(list.get(position).getOrderNumber());
		// The address is a plain concatenation of province, city, district and detail, with no
		// separators.
		holder.address_value.setText(list.get(position).getProvince()
				+ list.get(position).getCity()
				+ list.get(position).getDistrict()
				+ list.get(position).getDetailAddress());
		holder.name_value.setText(list.get(position).getName());
		// Listeners are set again on every bind so that a recycled row acts on the position it now
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrderFormDetialActivity.class);
				Bundle bundle = new Bundle();
				// The order goes in as a Serializable under "model" and the state code as a string
				// under "state".
				bundle.putSerializable("model", list.get(position));
				bundle.putString("state", states);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		listen(holder, position);
		return view;
	}

	/**
	 * Wires the row's two buttons to the order at position; neither acts until the user confirms
	 * in a dialog.
	 */
	private void listen(Holder holder, final int position) {
		holder.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("确认联系客户")
						.setMessage(list.get(position).getPhone())
						.setNegativeButton("联系",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL places the call directly instead of opening
										// the dialer, which needs the call-phone permission at
										// runtime.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ list.get(
																		position)
																		.getPhone()));
										context.startActivity(intent);
										dialog.dismiss();
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			}
		});
		holder.quyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only state "10" checks the price: an order priced at 8 gets the message with the
				// extra fee, and one priced at 10 or more gets the plain confirmation. Every other
				// state goes straight to the plain confirmation, and each confirm path ends in
				// finishAccept.
				if (states.equals("10")) {
					if (list.get(position).getOrderprice() < 10) {
						new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage(
								"该订单不足10元，请收取10元运费。请确认客户的衣物是否与订单描述一致。")
						.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finishAccept(position);
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
					} else {
						new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage(
								"请确认客户的衣物是否与订单描述一致。")
						.setNegativeButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finishAccept(position);
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
					}
				}else{
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage(
							"请确认客户的衣物是否与订单描述一致。")
					.setNegativeButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finishAccept(position);
								}
							})
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
				}
			}
		});
	}
	
	/**
	 * Posts the order's id as acceptId, together with isFinish=1, as query parameters to the order
	 * detail URL. It shows an AlertDialogUtil before sending and hides one in each callback.
	 */
	private void finishAccept(final int position) {
		if (http == null) {
			http = new HttpUtils();
		}
		new AlertDialogUtil(context).show();
		String url = Consts.OrderDetail_Url + "?acceptId="
				+ list.get(position).getId() + "&isFinish=1";
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				new AlertDialogUtil(context).hide();
				ToastUtil.show(context, R.string.http);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				new AlertDialogUtil(context).hide();
				try {
					// The reply must be JSON with string fields result and message; a missing
					// field or a malformed body throws JSONException, which is only logged, so the
					// user sees no toast.
					JSONObject json = new JSONObject(responseInfo.result);
					String result = json.getString("result");
					String message = json.getString("message");
					if ("success".equals(result)) {
						ToastUtil.show(context, message);
						// On success the order leaves the shared list, and notifyDataSetChanged
						// redraws the rows, so every later order moves up one position.
						list.remove(position);
						notifyDataSetChanged();
					} else {
						ToastUtil.show(context, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Caches a row's child views; it is stored as the row view's tag.
	 */
	static class Holder {
		TextView danhao;
		TextView time_txt;
		TextView address_value;
		TextView name_value;
		TextView quyitime;
		Button phone;
		Button quyi;
	}
}
