/*
 * Lists the logged-in employee's orders in two tabs, open (state "10", `isFinish` 0) and finished
 * (state "11", `isFinish` 1). `onStart` selects the open tab and loads it, and the radio listener
 * reloads whenever the tab changes. `getListValue` posts the employee id, type and finish flag,
 * and builds the order models from the answer's "info" array. It then installs a new
 * `OrderAdapter` that receives the current state, or shows the no-data view when the list is
 * empty. A shared `ProgressDialog` is shown before each load and dismissed when the answer or a
 * failure arrives.
 */
package com.example.ejiefangpaotui.ui.measure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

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

/**
 * 订单界面
 *
 */
public class OrderShouActivity extends Activity {

	private ProgressDialog dialog;
	private ListView form_listview;
	private LinearLayout nodata_linear;
	private RadioGroup group;
	private HttpUtils http = null;
	private ArrayList<OrderFormModel> model = new ArrayList<OrderFormModel>();
	OrderAdapter adapter;
	/**
	 * Static, so all instances share one value. It is reset to "10" in `onStart`, set on each tab
	 * change, and passed to every new adapter.
	 */
	public static String states = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orderform);
		initview();

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// If the finished tab was selected, `check()` fires the listener, which loads the open
		// list too. Two requests then go out, and the later answer replaces the adapter.
		group.check(R.id.unpayment);
		states = "10";
		getListValue(1,0); // 更换列表代码
	}

	private void initview() {
		// Shown before the views are bound; the first load from `onStart` dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载数据...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		nodata_linear = (LinearLayout) findViewById(R.id.nodata_linear);
		form_listview = (ListView) findViewById(R.id.form_listview);
		form_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		group = (RadioGroup) findViewById(R.id.order_radio);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.unpayment:
					dialog.show();
					states = "10";
					// The id is already checked, so `RadioGroup` returns without firing the
					// listener again.
					group.check(R.id.unpayment);
					getListValue(1,0); // 更换列表代码
					break;
				case R.id.paymented:
					dialog.show();
					states = "11";
					group.check(R.id.paymented);
					getListValue(1,1); // 更换列表代码
					break;
				default:
					break;
				}

			}
		});


	}
	
	private void getListValue(int type ,int isfinish) {
		if (http == null) {
			http = new HttpUtils();
		}
		// `type` is always 1 here. For employee 7 on the finished tab the query is
		// "?employeeId=7&type=1&isFinish=1".
		String url=Consts.Jiedan_Url+"?"+"employeeId="+ToolApplication.getLoginUserId()+"&type="+type+"&isFinish="+isfinish;
		http.send(HttpRequest.HttpMethod.POST,url,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				new AlertDialogUtil(OrderShouActivity.this).hide();
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					System.err.println(jsonObject);
					String result=jsonObject.getString("result");
					String message=jsonObject.getString("message");
					if ("success".equals(result)) {
						// Read as a string and reparsed, so "info" may hold a JSON array or a
						// string of JSON text.
						String info=jsonObject.getString("info");
						JSONArray jsonArray=new JSONArray(info);
						// A new list for each answer, so that an earlier one that is still pending
						// can't add to it, and the shown adapter's list never changes under it.
						model = new ArrayList<OrderFormModel>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = (JSONObject) jsonArray.get(i);
							OrderFormModel m=new OrderFormModel();
								// Every field is required. One missing field throws and ends the
								// whole parse, so the adapter already on screen keeps its older
								// list.
								m.setId(json.getString("id"));
								m.setProvince(json.getString("province"));
								m.setCity(json.getString("city"));
								m.setCreateDate(json.getString("createDate"));
								m.setOrderId(json.getString("orderId"));
								// orderPrice comes as a string. A non-numeric value throws
								// JSONException, like a missing field.
								m.setOrderprice(json.getDouble("orderPrice"));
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
						
						// The list is shown first and then swapped for the no-data view if empty,
						// so an empty answer still installs an empty adapter.
						nodata_linear.setVisibility(View.GONE);
						form_listview.setVisibility(View.VISIBLE);
						adapter = new OrderAdapter(OrderShouActivity.this,
								model, states); 
						form_listview.setAdapter(adapter);

						if (model.size() == 0) {
							nodata_linear.setVisibility(View.VISIBLE);
							form_listview.setVisibility(View.GONE);
						}
				
					}else{
						// A non-success result only shows the message and leaves the current list
						// on screen.
						ToastUtil.show(OrderShouActivity.this, message);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs for every outcome of the success callback, including JSON errors, so
					// the progress dialog never stays open.
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				new AlertDialogUtil(OrderShouActivity.this).hide();
				if (dialog != null) {
					dialog.dismiss();
				}
				// Failures leave the list unchanged and show the generic network string.
				ToastUtil.show(OrderShouActivity.this, R.string.http);
			}
		});
	}
}
