/*
 * Shows one order and lets the courier confirm its pickup or delivery. `onCreate` takes the order
 * from the "model" extra and a status code from the "state" extra. `initview` then fills the
 * views, chooses labels and button visibility for state "10", "11", "20" or "21", and turns the
 * order's `categoryInfo` JSON into garment rows with a total. For states "10" and "20" the button
 * opens a confirmation dialog. Its confirm choice calls `finishAccept`, which posts the completion
 * and on success goes to `UseHomeActivity` and closes this screen.
 */
package com.example.ejiefangpaotui.ui.measure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.ejiefangpaotui.R;
import com.example.ejiefangpaotui.adapter.OrderlistAdapter;
import com.example.ejiefangpaotui.model.OrderFormModel;
import com.example.ejiefangpaotui.model.OrderListModel;
import com.example.ejiefangpaotui.util.AlertDialogUtil;
import com.example.ejiefangpaotui.util.Consts;
import com.example.ejiefangpaotui.util.LinearLayoutForListView;
import com.example.ejiefangpaotui.util.NavBar;
import com.example.ejiefangpaotui.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 *
 */
public class OrderFormDetialActivity extends Activity {

	private TextView form_num;
	private TextView form_state;
	private TextView create_time;
	private TextView name;
	private TextView sum_number;
	private TextView phone;
	private TextView detail_address;
	private TextView starttime_form;
	private TextView result_state;
	private TextView sendtxt;
	private LinearLayoutForListView listview;
	private HttpUtils http = null;
	private Button fukuan;
	ArrayList<OrderListModel> listmodel = new ArrayList<OrderListModel>();
	OrderFormModel model;
	NavBar navbar;
	OrderlistAdapter adapter;
	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_formdetail);
		// 从上一个页面得到传输过来的值
		model = (OrderFormModel) getIntent().getExtras().get("model");
		state = getIntent().getStringExtra("state");
		navbar = new NavBar(this);
		navbar.setTitle("订单详情");
		initview();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initview() {
		listview = (LinearLayoutForListView) findViewById(R.id.listview);
		form_num = (TextView) findViewById(R.id.form_num);
		sendtxt = (TextView) findViewById(R.id.sendtxt);
		form_state = (TextView) findViewById(R.id.form_state);
		create_time = (TextView) findViewById(R.id.create_time);
		name = (TextView) findViewById(R.id.name);
		sum_number = (TextView) findViewById(R.id.sum_number);
		result_state = (TextView) findViewById(R.id.result_state);
		phone = (TextView) findViewById(R.id.phone);
		detail_address = (TextView) findViewById(R.id.detail_address);
		starttime_form = (TextView) findViewById(R.id.starttime_form);
		fukuan = (Button) findViewById(R.id.fukuan);

		form_num.setText(model.getOrderNumber());
		create_time.setText(model.getCreateDate());
		name.setText(model.getName());
		phone.setText(model.getPhone());
		// The address parts are joined with no separators: province + city + district + detail
		// address.
		detail_address.setText(model.getProvince()+ model.getCity() + model.getDistrict()+ model.getDetailAddress());
		// States "10" and "20" keep the button with a confirm label and hide the completed note.
		// States "11" and "21" hide the button and show the note. Any other state leaves the
		// labels at their layout defaults, and the button visible but inert.
		if (state.equals("10")) {
			form_state.setText("待取货");
			fukuan.setText("确认收货");
			sendtxt.setText("上门取衣时间");
			// Pickup states show the take time, and the delivery states "20" and "21" show the
			// send time.
			starttime_form.setText(model.getTakeTime());
			result_state.setVisibility(View.GONE);  //已经完成取货或者送货的提示
		} else if (state.equals("11")) {
			form_state.setText("已取货");
			fukuan.setVisibility(View.GONE); 
			sendtxt.setText("上门取衣时间");
			starttime_form.setText(model.getTakeTime());
			result_state.setVisibility(View.VISIBLE);  //已经完成取货或者送货的提示
			result_state.setText("已经完成取货");
		} else if (state.equals("20")) {
			fukuan.setText("确认送货");
			result_state.setVisibility(View.GONE);  
			sendtxt.setText("上门送衣时间");
			starttime_form.setText(model.getSendTime());
			form_state.setText("待送货");
		} else if (state.equals("21")) {
			form_state.setText("已送货");
			fukuan.setVisibility(View.GONE); 
			sendtxt.setText("上门送衣时间");
			starttime_form.setText(model.getSendTime());
			result_state.setVisibility(View.VISIBLE);  
			result_state.setText("已经送货完成");
		}

		// 把后台json传入的值转为集合传给服装列表
		String categoryInfo = model.getCategoryInfo();
		int sum = 0;
		try {
			// Invalid JSON jumps to the catch before anything is shown, so the list, adapter and
			// total stay unset.
			JSONArray jsonArray = new JSONArray(categoryInfo);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				OrderListModel mv = new OrderListModel();
				// Each count is read twice: as a string for the row and with `getInt` for the
				// total, which also accepts "3". A non-numeric count throws after its row is
				// added, which skips the adapter and total for the whole list.
				mv.setCount(json.getString("count"));
				mv.setName(json.getString("name"));
				listmodel.add(mv);
				sum += json.getInt("count");
			}

			// An empty array leaves the total at its layout text and sets no adapter.
			if (listmodel.size() > 0) {
				// The total sums the "count" values: [{count:"3"},{count:"2"}] shows "总计: 5件".
				sum_number.setText("总计: " + sum + "件");
				adapter = new OrderlistAdapter(this, listmodel);
				listview.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The dialogs put "确认" on the negative button, which runs `finishAccept`, and "取消" on the
		// positive button, which only dismisses the dialog.
		fukuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (state.equals("10")) {
					// 接单时验证该单子是否满10块
					if (model.getOrderprice()<10.0) {
						new AlertDialog.Builder(OrderFormDetialActivity.this)
							.setTitle("提示")
							.setMessage("该订单不足10元，请收取10元运费。请确认客户的衣物是否与订单描述一致。")
							.setNegativeButton("确认",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									finishAccept();
								}
								})
							.setPositiveButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									dialog.dismiss();
								}
							}).show();
					}else{
						new AlertDialog.Builder(OrderFormDetialActivity.this)
						.setTitle("提示")
						.setMessage("请确认客户的衣物是否与订单描述一致。")
						.setNegativeButton("确认",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								finishAccept();
							}
							})
						.setPositiveButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
							}
						}).show();
					}
					
				}else if (state.equals("20")) {
				
					// Delivery confirmation in state "20" has no price check. In states "11" and
					// "21" the button is hidden, so no click reaches this handler.
					new AlertDialog.Builder(OrderFormDetialActivity.this)
					.setTitle("提示")
					.setMessage("请确认客户的衣物是否与订单描述一致。")
					.setNegativeButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							finishAccept();
						}
						})
					.setPositiveButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.dismiss();
						}
					}).show();
					
				}
				
			}
		});
	}

	/**
	 * Creates the HTTP client on first use and reuses it. A progress dialog is shown before the
	 * request, and both callbacks hide it.
	 */
	private void finishAccept() {
		if (http == null) {
			http = new HttpUtils();
		}
		new AlertDialogUtil(this).show();
		// The parameters travel only in the query string: an id of "57" posts
		// "?acceptId=57&isFinish=1", with no body.
		String url=Consts.OrderDetail_Url+"?"+"acceptId="+model.getId()+"&isFinish=1";
		 
		http.send(HttpRequest.HttpMethod.POST,url,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						new AlertDialogUtil(OrderFormDetialActivity.this).hide();
						ToastUtil.show(OrderFormDetialActivity.this, R.string.http);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						new AlertDialogUtil(OrderFormDetialActivity.this).hide();
						try {
							JSONObject json=new JSONObject(responseInfo.result);
							String success=json.getString("result");
							String message=json.getString("message");
							// On success the user returns to `UseHomeActivity`, and `finish()`
							// drops this screen so that Back does not reopen the completed order.
							if ("success".equals(success)) {
								ToastUtil.show(OrderFormDetialActivity.this, message);
								Intent intent=new Intent(OrderFormDetialActivity.this, UseHomeActivity.class);
								startActivity(intent);
								finish();
							}else{
								// Any other result only shows the server's message, and the screen
								// stays so the user can confirm again.
								ToastUtil.show(OrderFormDetialActivity.this, message);
							}
						} catch (JSONException e) {
							// A malformed answer is only printed; the dialog is already hidden and
							// no message is shown.
							e.printStackTrace();
						}
					}
				});
	}
}
