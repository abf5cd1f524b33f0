/*
 * Reports the device's position to the server whenever a network location fix arrives. `send`
 * stores the context and calls `init`, which registers this object with the AMap location manager
 * for periodic network fixes with GPS off. Each fix that has no error goes into the latitude,
 * longitude and address fields, and `postDataList` then posts those fields in a query string. On
 * success a toast shows the values, and otherwise the server's message. `run` only sleeps in an
 * endless loop.
 */
package com.example.ejiefangpaotui.ui.measure;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.example.ejiefangpaotui.R;
import com.example.ejiefangpaotui.application.ToolApplication;
import com.example.ejiefangpaotui.util.AlertDialogUtil;
import com.example.ejiefangpaotui.util.Consts;
import com.example.ejiefangpaotui.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity implements AMapLocationListener,  Runnable{

	private double longitude;   //经度
	private double latitude;    //纬度
	private String address;     //地址
	private LocationManagerProxy mLocationManagerProxy;
	private Context context;
	private HttpUtils http;
	
	/**
	 * Must be called before any fix can arrive, since `init` and both HTTP callbacks use the
	 * stored context.
	 */
	public void send(Context context){
		this.context=context;
		init();
	}

	@Override
	public void run() {
		// Each turn sleeps 300000 ms (five minutes), and the loop never ends. An interrupt is only
		// printed, and the loop goes on.
		while (true) {
			try {
				Thread.sleep(300000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void init() {
		// Asks for a network fix every 60 * 1000 = 60000 ms, with 15 as the minimum distance, and
		// reports to this object's `onLocationChanged(AMapLocation)`.
		mLocationManagerProxy=LocationManagerProxy.getInstance(context);
		// 每隔固定时间发起一次网络定位请求
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, 60 * 1000, 15,this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	public void onLocationChanged(Location location) { }

	@Override
	public void onProviderDisabled(String provider) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null fix or a non-zero error code is dropped, and the fields keep their previous
		// values.
		if (amapLocation != null&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
			address = amapLocation.getAddress();
			postDataList();
		}
	}

	private void postDataList() {
		if (http == null) {
			http = new HttpUtils();
		}
		
		// Only the address is URI-encoded. The coordinates are appended as plain doubles, so 116.4
		// becomes "116.4".
		String url=Consts.Weizhi_Url+"?"+"employeeId="+ToolApplication.getLoginUserId()+"&longitude="+longitude+"&latitude="+latitude+"&address="+Uri.encode(address);
		
		http.send(HttpRequest.HttpMethod.POST,url,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				new AlertDialogUtil(context).hide();
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					// A missing "result" or "message" throws JSONException, which is only printed,
					// so no toast is shown.
					String result=jsonObject.getString("result");
					String message=jsonObject.getString("message");
					if ("success".equals(result)) {
						// The fields are read when the answer comes, so a newer fix may already
						// have replaced them.
						ToastUtil.show(context, latitude+"---"+longitude+"---"+address);
					}else{
						ToastUtil.show(context, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				new AlertDialogUtil(context).hide();
				ToastUtil.show(context, R.string.http);
			}
		});
	}
}
