/*
 * Holds shared configuration: a developer flag, an app id, and endpoint URLs, each formed by
 * appending a path to a base URL.
 */
package com.example.ejiefangpaotui.util;

import android.os.Environment;

public class Consts {
	public static class Config{
		public static final boolean DEVELOPER_MODE = false;

	}

	public static String APP_ID = "YOUR_APP_ID"; // 微信应用id


	/**
	 * Uses the given default when the system property is unset. The endpoints below are computed
	 * once from this value, so later changes to url do not reach them.
	 */
	public static String url = System.getProperty("ejiefang.url", "https://api.example/");

	//sd卡地址
	public static final String ROOT_SDCARD = Environment.getExternalStorageDirectory() + "";

	//登录接口
	public static final String Login_Url = url + "App/Employee/Login.aspx";
	//上传GPS地址
	public static final String Weizhi_Url = url +"App/Employee/CommitLocation.aspx";
	//我的接单
	public static final String Jiedan_Url = url + "App/Employee/MyAccept.aspx";
	//订单详情
	public static final String  OrderDetail_Url = url + "App/Employee/EditAccept.aspx";




}
