/*
 * Login screen that restores a saved user on start and signs the user in against the server.
 * onCreate reads the "user" map from PreferencesService, copies its id and name into
 * ToolApplication and pre-fills the name field. On submit, isnull checks that both fields are
 * non-empty and then calls postDataList, which sends the URL-encoded name in the query and the
 * password in the body. A "success" reply stores the user in ToolApplication and in preferences,
 * opens UseHomeActivity and finishes this screen.
 */
package com.example.ejiefangpaotui.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ejiefangpaotui.R;
import com.example.ejiefangpaotui.application.ToolApplication;
import com.example.ejiefangpaotui.model.User;
import com.example.ejiefangpaotui.ui.measure.UseHomeActivity;
import com.example.ejiefangpaotui.util.AlertDialogUtil;
import com.example.ejiefangpaotui.util.Consts;
import com.example.ejiefangpaotui.util.NavBar;
import com.example.ejiefangpaotui.util.PreferencesService;
import com.example.ejiefangpaotui.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private User user = null;
	private EditText nameEdit;
	private EditText passwordEdit;
	private Button submitBtn;
	NavBar navBar;
	/**
	 * Static, so one HttpUtils is created on the first login attempt and shared by every instance
	 * of this screen.
	 */
	public static HttpUtils http = null;
	private String username, userpassword;
	private PreferencesService preferencesService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		preferencesService = new PreferencesService(LoginActivity.this);
		initview();
		// The saved map holds id, name and realname, where realname is the login name typed at the
		// last successful login.
		Map<String, Object> map = (Map<String, Object>) preferencesService
				.getUser("user");
		// With no saved map the current user is cleared; otherwise all three keys must be present,
		// or toString throws.
		if (map == null || map.size() < 1) {
			ToolApplication.setUser(null);
		} else {
			User user = new User();
			user.setName(map.get("name").toString());
			user.setId(map.get("id").toString());
			ToolApplication.setUser(user);
			nameEdit.setText(map.get("realname").toString());
		}

	}

	private void initview() {
		navBar = new NavBar(this);
		navBar.setTitle("登录");
		navBar.showLeftButton(false);
		nameEdit = (EditText) findViewById(R.id.name_edt);
		passwordEdit = (EditText) findViewById(R.id.password_edt);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isnull();
			}
		});
	}

	private void isnull() {
		// An empty name shows a toast and stops. The password is checked only after the name
		// passes, so at most one message shows per tap.
		if (nameEdit.getText().toString() == null
				|| nameEdit.getText().toString().length() <= 0) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			username = nameEdit.getText().toString();
			if (passwordEdit.getText().toString() == null
					|| passwordEdit.getText().toString().length() <= 0) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				userpassword = passwordEdit.getText().toString();
				postDataList();
			}
		}
	}

	private void postDataList() {
		if (http == null) {
			http = new HttpUtils();
		}
		String url;
		try {
			// The name is URL-encoded as UTF-8 for the query string; if encoding throws, the
			// attempt ends without a request.
			url = Consts.Login_Url + "?spellName="
					+ URLEncoder.encode(username, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		RequestParams params = new RequestParams();
		// The password travels in the POST body, not in the URL.
		params.addBodyParameter("password", userpassword);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				new AlertDialogUtil(LoginActivity.this).hide();
				ToastUtil.show(LoginActivity.this, R.string.http);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				new AlertDialogUtil(LoginActivity.this).hide();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					System.err.println(jsonObject);
					String result = jsonObject.getString("result");
					String message = jsonObject.getString("message");
					if ("success".equals(result)) {
						// info is read as a string and parsed again as its own JSON object holding
						// id and name.
						String info = jsonObject.getString("info");
						JSONObject json = new JSONObject(info);
						user = new User();
						user.setId(json.getString("id"));
						user.setName(json.getString("name"));
						ToolApplication.setUser(user);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", json.getString("id"));
						map.put("name", json.getString("name"));
						// realname keeps the typed login name so that onCreate can pre-fill it
						// next time.
						map.put("realname", username);
						preferencesService.saveUser("user", map);
						Intent intent = new Intent(LoginActivity.this,
								UseHomeActivity.class);
						startActivity(intent);
						// finish removes this screen from the back stack, so pressing Back on the
						// home screen does not return here.
						finish();
					} else {
						// On any result other than "success", the server's message is shown and
						// the user stays on this screen.
						ToastUtil.show(LoginActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
