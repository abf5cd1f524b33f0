/*
 * Exercises the two order-list tabs inside the home screen, pickup orders and delivery orders,
 * each with an open view and a finished view chosen by a radio group. Helpers reach the current
 * tab activity, wait for a new adapter after each reload and build rows straight from the adapter.
 * The tests check row texts, that finished rows hide the call button, confirming or cancelling a
 * row, and dialing a customer. They also cover the empty, refused and failed cases, including that
 * no loading dialog is left showing.
 */
package com.example.ejiefangpaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.ejiefangpaotui.adapter.OrderAdapter;
import com.example.ejiefangpaotui.application.ToolApplication;
import com.example.ejiefangpaotui.model.OrderFormModel;
import com.example.ejiefangpaotui.ui.measure.OrderSongActivity;
import com.example.ejiefangpaotui.ui.measure.UseHomeActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
	@Rule
	public ExternalResource backend = Host.backend();

	/**
	 * The home screen hosts its tabs as child activities, so the visible tab is the local activity
	 * manager's current activity.
	 */
	static Activity tab(UseHomeActivity home) {
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/** Waits until the tab shows a list other than the one given. */
	static ListView loaded(Activity tab, ListAdapter old) throws InterruptedException {
		ListView list = (ListView) tab.findViewById(R.id.form_listview);
		// Every load installs a new adapter. Passing the previous adapter therefore waits for the
		// reload, and passing null waits for the first load.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
		return list;
	}

	static View row(ListView list, int position) {
		// Rows are built from the adapter with no view to recycle, which works even before the
		// ListView has laid out any children.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Leaves the home screen and comes back: the tabs stop and start again on the unfinished tab. */
	private static void leaveAndReturn(UseHomeActivity home, Activity tab) {
		home.getLocalActivityManager().dispatchStop();
		home.getLocalActivityManager().dispatchResume();
		// In deliveryListShowsSendTimes the finished view was picked just before leaving, yet
		// after returning the open view must be checked again.
		assertEquals(R.id.unpayment, ((RadioGroup) tab.findViewById(R.id.order_radio)).getCheckedRadioButtonId());
	}

	private static void noDialogShowing() {
		// Every dialog shown so far, loading dialogs included, must be closed by this point.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void pickupListShowsOpenAndFinishedOrders() throws Exception {
		Activity tab = tab(Host.home("zhangsan", "123456"));
		ListView list = loaded(tab, null);
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("DD20261210001", text(row, R.id.danhao_value));
		assertEquals("取衣时间", text(row, R.id.time_txt));
		assertEquals("2026-12-10 10:00", text(row, R.id.time_value));
		assertEquals("北京市北京市朝阳区建国路88号", text(row, R.id.address_value));
		assertEquals("王芳", text(row, R.id.name_value));
		// Open orders show the call button; finished orders hide it.
		assertEquals(View.VISIBLE, row.findViewById(R.id.dianhua).getVisibility());
		noDialogShowing();
		// Switching to finished orders triggers a new load, hence the wait for a different
		// adapter.
		tab.findViewById(R.id.paymented).performClick();
		list = loaded(tab, list.getAdapter());
		assertEquals(2, list.getAdapter().getCount());
		row = row(list, 0);
		assertEquals("DD20261209003", text(row, R.id.danhao_value));
		assertEquals("已完成", text(row, R.id.quyi));
		assertEquals(View.GONE, row.findViewById(R.id.dianhua).getVisibility());
		noDialogShowing();
		tab.findViewById(R.id.unpayment).performClick();
		list = loaded(tab, list.getAdapter());
		assertEquals("DD20261210001", text(row(list, 0), R.id.danhao_value));
	}

	@Test
	public void deliveryListShowsSendTimes() throws Exception {
		UseHomeActivity home = Host.home("zhangsan", "123456");
		// Switches the home screen to the delivery tab, whose rows label the time 送衣时间 instead of
		// 取衣时间.
		home.findViewById(R.id.e_song).performClick();
		Activity tab = tab(home);
		assertTrue(tab instanceof OrderSongActivity);
		ListView list = loaded(tab, null);
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("DD20261207005", text(row, R.id.danhao_value));
		assertEquals("送衣时间", text(row, R.id.time_txt));
		assertEquals("2026-12-16 10:00", text(row, R.id.time_value));
		assertEquals("电话联系", text(row, R.id.dianhua));
		assertEquals("送货上门", text(row, R.id.quyi));
		tab.findViewById(R.id.paymented).performClick();
		list = loaded(tab, list.getAdapter());
		row = row(list, 0);
		assertEquals("DD20261206007", text(row, R.id.danhao_value));
		assertEquals("送衣时间", text(row, R.id.time_txt));
		assertEquals("2026-12-09 10:00", text(row, R.id.time_value));
		assertEquals("已完成", text(row, R.id.quyi));
		assertEquals(View.GONE, row.findViewById(R.id.dianhua).getVisibility());
		noDialogShowing();
		leaveAndReturn(home, tab);
	}

	@Test
	public void confirmingARowRemovesIt() throws Exception {
		ListView list = loaded(tab(Host.home("zhangsan", "123456")), null);
		ListAdapter adapter = list.getAdapter();
		// Row 0 has a price under 10, so its dialog carries the freight note, while row 1's dialog
		// does not.
		View cheap = row(list, 0);
		cheap.findViewById(R.id.quyi).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该订单不足10元，请收取10元运费。请确认客户的衣物是否与订单描述一致。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消
		// Cancelling leaves both rows in place, as the count of 2 checked below shows.
		shadowOf(Looper.getMainLooper()).idle();
		row(list, 1).findViewById(R.id.quyi).performClick();
		assertEquals("请确认客户的衣物是否与订单描述一致。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(2, adapter.getCount());
		// The same row view still works after a cancel. Confirming it this time removes the order
		// from this very adapter rather than reloading the list, which leaves only DD20261210002.
		cheap.findViewById(R.id.quyi).performClick();
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确认
		assertEquals("已确认收货", Host.waitForToast());
		assertEquals(1, adapter.getCount());
		assertEquals("DD20261210002", ((OrderFormModel) adapter.getItem(0)).getOrderNumber());
	}

	@Test
	public void callingACustomerDialsTheirPhone() throws Exception {
		ListView list = loaded(tab(Host.home("zhangsan", "123456")), null);
		row(list, 0).findViewById(R.id.dianhua).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认联系客户", shadowOf(dialog).getTitle().toString());
		// The dialog's message is the customer's phone number, and confirming dials it directly
		// with ACTION_CALL.
		assertEquals("13800000001", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 联系
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void emptyRefusedAndFailedListsAndConfirms() throws Exception {
		// This user's data drives the empty and refused cases.
		UseHomeActivity home = Host.home("lisi", "654321");
		Activity tab = tab(home);
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // an order without a price: no list
		tab.findViewById(R.id.paymented).performClick();
		ListView list = loaded(tab, null);
		// An empty finished list shows the no-data panel and hides the list itself.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.nodata_linear).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		leaveAndReturn(home, tab);

		OrderFormModel unknown = new OrderFormModel();
		unknown.setId("999");
		unknown.setOrderprice(20);
		ArrayList<OrderFormModel> orders = new ArrayList<OrderFormModel>();
		orders.add(unknown);
		// Built directly with order 999, which the backend does not know, and state "10"; a failed
		// confirmation must leave the row in the adapter.
		OrderAdapter adapter = new OrderAdapter(tab, orders, "10");
		adapter.getView(0, null, list).findViewById(R.id.quyi).performClick();
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("订单不存在", Host.waitForToast());
		assertEquals(1, adapter.getCount());

		Backend.stop();
		ShadowToast.reset();
		home.findViewById(R.id.e_song).performClick();
		// With the backend stopped, switching tabs toasts the network-error string and must not
		// leave a loading dialog open.
		assertEquals(home.getString(R.string.http), Host.waitForToast());
		noDialogShowing();

		Backend.start();
		ToolApplication.setUser(null);
		ShadowToast.reset();
		// With no user set, a fresh home screen built without an intent shows 员工不存在 and closes its
		// loading dialog.
		Robolectric.buildActivity(UseHomeActivity.class).setup();
		assertEquals("员工不存在", Host.waitForToast());
		noDialogShowing();
	}
}
