/*
 * Shows the logged-in employee's orders from the server, in two tabs picked with a radio group:
 * the first asks with isFinish 0, the second with isFinish 1 (type is 2 in both). onCreate builds
 * the views and the radio listener through initview, and onStart resets to the first tab and
 * starts a fetch. getListValue posts the query, parses the JSON answer into OrderFormModel objects
 * and installs a new OrderAdapter, switching between the list and the no-data view. The progress
 * dialog is shown before a request and dismissed when its callback ends, and the public static
 * states value ("20" or "21") goes to the adapter with the data.
 */
package com.example.ejiefangpaotui.ui.measure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.example.ejiefangpaotui.R;
import com.example.ejiefangpaotui.adapter.OrderAdapter;
import com.example.ejiefangpaotui.application.ToolApplication;
import com.example.ejiefangpaotui.model.OrderFormModel;
import com.example.ejiefangpaotui.util.AlertDialogUtil;
import com.example.ejiefangpaotui.util.Consts;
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

public class OrderSongActivity extends Activity{
	/**
	 * Static, so it is shared by every instance. It is read when an answer is handled, not when
	 * the request is sent.
	 */
	public static String states = "20";//订单状态
	private RadioGroup group;//顶部导航栏按钮
	private ListView form_listview;//listview
	OrderAdapter adapter;//适配器
	private ProgressDialog dialog;//加载数据框
	private LinearLayout nodata_linear;//如果没有数据显示的无数据界面
	/**
	 * Created on the first request and reused for later ones.
	 */
	private HttpUtils http = null;
	/**
	 * Replaced by a new list on each successful answer, not cleared and refilled.
	 */
	private ArrayList<OrderFormModel> model = new ArrayList<OrderFormModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ordersong);
		initview();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Every time the activity becomes visible, it goes back to the unfinished tab and list.
		group.check(R.id.unpayment);
		states = "20";
		getListValue(2,0);
	}

	private void initview(){
	
		// The dialog is shown here without a request of its own; the request started in onStart
		// dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载数据...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		nodata_linear = (LinearLayout) findViewById(R.id.nodata_linear);
		form_listview = (ListView) findViewById(R.id.form_listview);
		form_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			
			}
		});
		
		group = (RadioGroup) findViewById(R.id.order_radio);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			
				// Each tab sets states and the isFinish flag together: "20" with isFinish 0, "21"
				// with isFinish 1.
				switch (checkedId) {
				case R.id.unpayment://未完成订单
					states = "20";
					dialog.show();
					group.check(R.id.unpayment);
					getListValue(2,0);
					break;
				case R.id.paymented://已完成订单
					states = "21";
					dialog.show();
					group.check(R.id.paymented);
					getListValue(2,1);
					break;
				}
			}
		});
	
	}
	/**
	 * 获取订单列表
	 */
	private void getListValue(int type,int isfinish) {
		if (http == null) {
			http = new HttpUtils();
		}
		
		// Parameters go in the query string even though the method is POST, and are not
		// URL-encoded; the second tab gives "...?employeeId=<id>&type=2&isFinish=1".
		String url = Consts.Jiedan_Url+"?employeeId="+ToolApplication.getLoginUserId()+"&type="+type+"&isFinish="+isfinish;
		
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						new AlertDialogUtil(OrderSongActivity.this).hide();
						// A network failure leaves the current list and adapter unchanged.
						ToastUtil.show(OrderSongActivity.this, R.string.http);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						new AlertDialogUtil(OrderSongActivity.this).hide();
						try {
							// The answer must be an object with "result" and "message"; if either
							// is missing, a JSONException skips the update and only the finally
							// block runs.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							System.err.println(jsonObject);
							String result = jsonObject.getString("result");
							String message = jsonObject.getString("message");
							if ("success".equals(result)) {
								// "info" is read as text and parsed again as an array.
								String info = jsonObject.getString("info");
								JSONArray jsonArray = new JSONArray(info);
								// A new list for each answer, so that each one replaces the list
								// instead of appending, and the shown adapter's list never changes
								// under it. After a failed request the old list stays.
								model = new ArrayList<OrderFormModel>();
								for (int i = 0; i < jsonArray.length(); i++) {
									// Every one of these keys must be present in every element; if
									// any is missing, the loop aborts, no new adapter is set and
									// the screen keeps the previous list.
									JSONObject json = (JSONObject) jsonArray.get(i);
									OrderFormModel m = new OrderFormModel();
									m.setId(json.getString("id"));
									m.setProvince(json.getString("province"));
									m.setCity(json.getString("city"));
									m.setCreateDate(json.getString("createDate"));
									m.setOrderId(json.getString("orderId"));
									m.setDetailAddress(json.getString("detailAddress"));
									m.setDistrict(json.getString("district"));
									m.setName(json.getString("name"));
									m.setOrderNumber(json.getString("orderNumber"));
									m.setPhone(json.getString("phone"));
									m.setSendTime(json.getString("sendTime"));
									m.setTakeTime(json.getString("takeTime"));
									m.setCategoryInfo(json.getString("categoryInfo"));
									model.add(m);
								}
								// The list is shown first and hidden again below if the answer
								// held no orders.
								nodata_linear.setVisibility(View.GONE);
								form_listview.setVisibility(View.VISIBLE);
								// A new adapter each time, carrying the current states value along
								// with the rows.
								adapter = new OrderAdapter(OrderSongActivity.this, model,states);
								form_listview.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								if (model.size() == 0) {
									nodata_linear.setVisibility(View.VISIBLE);
									form_listview.setVisibility(View.GONE);
								}
							}
							else{
								ToastUtil.show(OrderSongActivity.this, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
				}
		});
	}
}
