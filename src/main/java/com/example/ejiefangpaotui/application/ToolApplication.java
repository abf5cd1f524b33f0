/*
 * Holds the logged-in user in a static field shared by the whole process, and registers
 * ExitApplication for activity lifecycle callbacks when the app starts.
 */
package com.example.ejiefangpaotui.application;

import android.app.Application;

import com.example.ejiefangpaotui.model.User;
import com.example.ejiefangpaotui.util.ExitApplication;

public class ToolApplication extends Application{
	private static User user;
	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(ExitApplication.getInstance());
	}
	public static void setUser(User user){
		ToolApplication.user = user;
	}
	
	public static User getLoginUser() {
		return user;
	}
	
	public static boolean checkUserLogin(){
		// A user counts as logged in only when one is set and its id is not the empty string.
		return (null != user) && !"".equals(user.getId());
	}
	
	public static String getLoginUserId(){
		return (null == user) ? "" : user.getId();
	}

}
