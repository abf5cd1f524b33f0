/*
 * Main screen with two tabs, each an embedded activity in a TabHost, switched by a radio group
 * that also changes the title bar. It also reports the device position: AMap network location
 * fixes are uploaded on the first fix and afterwards only when the device is more than 500 m from
 * the last accepted upload. The back key must be pressed twice within 2 seconds to exit, and this
 * path stops location updates. initNavBar runs before initview so navBar exists before any tab
 * change can use it, and init starts location last.
 */
package com.example.ejiefangpaotui.ui.measure;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.example.ejiefangpaotui.R;
import com.example.ejiefangpaotui.application.ToolApplication;
import com.example.ejiefangpaotui.util.AlertDialogUtil;
import com.example.ejiefangpaotui.util.Consts;
import com.example.ejiefangpaotui.util.ExitApplication;
import com.example.ejiefangpaotui.util.NavBar;
import com.example.ejiefangpaotui.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class UseHomeActivity extends TabActivity implements AMapLocationListener{
	private RadioGroup group;
	private TabHost tabHost;
	/**
	 * Static and reset by a Timer thread after 2 seconds, so it holds only between two back
	 * presses.
	 */
	private static Boolean isExit = false;
	private HttpUtils http = null;
	private LocationManagerProxy mLocationManagerProxy;
	private double latitude,longitude;
	private String address;
	private String TAB_MEM_SONG = "use_song";
	private String TAB_MEM_SHOU = "use_shou";
	/**
	 * 0.0/0.0 means "no fix yet", so the first fix is always uploaded; a real fix at exactly 0,0
	 * would also be treated as a first fix.
	 */
	private double oldlatitude = 0.0,oldlongitude = 0.0;
	/**
	 * In metres, so getDistance returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	NavBar navBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_usehome);
		initNavBar();
		initview();
		init();
	}
	
	/**
	 * 初始化头
	 */
	private void initNavBar(){
		navBar = new NavBar(this);	
		navBar.setTitle("收货");
		navBar.showLeftButton(false);
	}

	private void initview(){
	
		group = (RadioGroup) findViewById(R.id.main_radio);
		tabHost = getTabHost();
		
		Intent intent_shou = new Intent(this,OrderShouActivity.class);
		// This tab is added first, so it is shown at start. That matches the "收货" title set in
		// initNavBar.
		tabHost.addTab(tabHost.newTabSpec(TAB_MEM_SHOU).setIndicator(TAB_MEM_SHOU).setContent(
				intent_shou.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		Intent intent_song = new Intent(this,OrderSongActivity.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_MEM_SONG).setIndicator(TAB_MEM_SONG).setContent(
				intent_song.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.e_shou:
					navBar.setTitle("收货");
					group.check(R.id.e_shou);
					tabHost.setCurrentTabByTag(TAB_MEM_SHOU);
					break;
				case R.id.e_song:
					navBar.setTitle("送货");
					group.check(R.id.e_song);
					tabHost.setCurrentTabByTag(TAB_MEM_SONG);
					break;
				default:
					break;
				}

			}
		});
	
	}
	public static void startactivity(Activity from) {
		Intent intent = new Intent(from, UseHomeActivity.class);
		from.startActivity(intent);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is intercepted, and exitBy2Click always returns true, so the
		// Back press never reaches the default handling that would close just this activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {  
            return exitBy2Click();  
        }
		return super.dispatchKeyEvent(event);
	}
	
	private boolean exitBy2Click(){
		if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// Runs on the Timer's own thread after 2000 ms, closing the window for a second
				// press.
				new Timer().schedule(new TimerTask() { @Override public void run() {
				isExit = false;
		     // 取消退出
				}
				}, 2000); } 
			else 
				{
					// Updates are stopped before finishing; onDestroy calls stopLocation again and
					// finds the proxy already null.
					stopLocation();
					finish();
					ExitApplication.getInstance().exit(
					UseHomeActivity.this); 
				}
				
		return true;
	}
	
	private void init() {
		mLocationManagerProxy = LocationManagerProxy
				.getInstance(this);

		// Network-based fixes only, with a minimum interval of 180000 ms (3 minutes) and 15 as the
		// distance threshold; GPS is switched off just below.
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, 180000, 15, this);

		mLocationManagerProxy.setGpsEnable(false);
	}
	/**
	 * These plain Location callbacks come from the interface and are left empty; the AMapLocation
	 * overload below handles fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes with a non-zero error code are ignored and keep the previous coordinates.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
			address = amapLocation.getAddress();
			// The baseline is set before the upload, so the first fix counts as sent even if that
			// request fails.
			if(oldlatitude ==0.0 && oldlongitude == 0.0){
				oldlatitude =latitude; oldlongitude = longitude; postDataList(); }
			else{
				// Measured from the last accepted upload, not the last fix, so slow drift adds up
				// until it passes 500 m.
				double distance = getDistance(oldlongitude, oldlatitude, longitude, latitude);
				if(distance > 500){
					postDataList();
				}
			}
			
		}
	}
	
	/**
	 * Haversine great-circle distance in metres; for a 1° latitude change at the same longitude, s
	 * = 2·asin(sin(0.5°)) = 0.0174533 rad, times 6378137 gives about 111319.49 m.
	 */
	public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
		double Lat1 = rad(latitude1); // 纬度
		double Lat2 = rad(latitude2);
		double a = Lat1 - Lat2;// 两点纬度之差
		double b = rad(longitude1) - rad(longitude2); // 经度之差
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
		Math.cos(Lat1)*Math.cos(Lat2)*Math.pow(Math.sin(b/2),2)));// 计算两点距离的公式
		s =s*EARTH_RADIUS; 
		// Rounds to four decimals, 0.1 mm.
		s = Math.round(s * 10000) / 10000.0; 
		
		return s;
		}
	
	private static double rad(double d)
	{
	return d * Math.PI / 180.0;
	}

	
	/**
	 * 上传经纬度
	 */
	private void postDataList() {
		if (http == null) {
			http = new HttpUtils();
		}
		// Coordinates are appended with Double's default text form; only the address is
		// URL-encoded, because it can hold spaces and non-ASCII text.
		String url = Consts.Weizhi_Url+"?employeeId="+ToolApplication.getLoginUserId() +"&longitude="+longitude+"&latitude="+latitude+"&address="+Uri.encode(address);
		
		http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						new AlertDialogUtil(UseHomeActivity.this).hide();
						ToastUtil.show(UseHomeActivity.this, R.string.http);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						new AlertDialogUtil(UseHomeActivity.this).hide();
					try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String result = jsonObject.getString("result");
							String message = jsonObject.getString("message");
							if ("success".equals(result)) {
								 // The baseline moves only when the server accepts; after a
								 // failure, the next fix more than 500 m from the old baseline
								 // tries again.
								 oldlatitude =latitude; oldlongitude = longitude; 
							}
							else{
								ToastUtil.show(UseHomeActivity.this, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
				}
		});
	}
	@Override
	protected void onDestroy() {
		stopLocation();
		super.onDestroy();
	}

	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		// Cleared so that a second call, from the back-key exit and then onDestroy, does nothing.
		mLocationManagerProxy = null;
	}
	
}
