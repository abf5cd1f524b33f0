/*
 * Covers the order detail screen in two ways: reached from the pickup list, and opened directly
 * with a hand-built OrderFormModel and a state code. The state decides the status text, the time
 * label, and what the bottom button says or whether it is shown at all. Pressing that button opens
 * a confirmation dialog whose negative button confirms and whose positive button cancels. A
 * confirmed order toasts and returns to the home screen, while a refusal from the server leaves
 * the detail screen open.
 */
package com.example.ejiefangpaotui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ejiefangpaotui.model.OrderFormModel;
import com.example.ejiefangpaotui.ui.measure.OrderFormDetialActivity;
import com.example.ejiefangpaotui.ui.measure.UseHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderFormDetialActivityTest {
	@Rule
	public ExternalResource backend = Host.backend();

	/**
	 * Passes the model and the state code as the "model" and "state" extras; a categoryInfo of
	 * "[]" gives the order no category lines.
	 */
	private static OrderFormDetialActivity open(String id, double price, String state) {
		OrderFormModel model = new OrderFormModel();
		model.setId(id);
		model.setOrderprice(price);
		model.setSendTime("2026-12-16 10:00");
		model.setCategoryInfo("[]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFormDetialActivity.class);
		intent.putExtra("model", model).putExtra("state", state);
		return Robolectric.buildActivity(OrderFormDetialActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * In these dialogs the negative button is the one that confirms. Toasts are reset first, so
	 * waitForToast only sees the answer to this confirmation.
	 */
	private static void confirm() {
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void detailShowsTheOrderAndConfirmsIt() throws Exception {
		// Row 1 is the second pickup order. Clicking it starts the detail screen, recorded on the
		// application shadow, which is then built from that intent.
		ListView list = OrderListTest.loaded(OrderListTest.tab(Host.home("zhangsan", "123456")), null);
		OrderListTest.row(list, 1).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		OrderFormDetialActivity detail = Robolectric.buildActivity(OrderFormDetialActivity.class, next).setup().get();
		assertEquals("DD20261210002", text(detail, R.id.form_num));
		assertEquals("2026-12-10 08:30", text(detail, R.id.create_time));
		assertEquals("刘强", text(detail, R.id.name));
		assertEquals("13800000002", text(detail, R.id.phone));
		assertEquals("北京市北京市海淀区中关村大街1号", text(detail, R.id.detail_address));
		assertEquals("待取货", text(detail, R.id.form_state));
		assertEquals("上门取衣时间", text(detail, R.id.sendtxt));
		assertEquals("2026-12-10 14:00", text(detail, R.id.starttime_form));
		ViewGroup categories = (ViewGroup) detail.findViewById(R.id.listview);
		// The category list is a LinearLayoutForListView, so each category is a direct child view;
		// there are two here.
		assertEquals(2, categories.getChildCount());
		assertEquals("西装", OrderListTest.text(categories.getChildAt(1), R.id.order_name));
		assertEquals("2", OrderListTest.text(categories.getChildAt(1), R.id.number));
		assertEquals("总计: 5件", text(detail, R.id.sum_number));
		assertEquals("确认收货", text(detail, R.id.fukuan));
		detail.findViewById(R.id.fukuan).performClick();
		assertEquals("请确认客户的衣物是否与订单描述一致。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals("已确认收货", Host.waitForToast());
		assertEquals(UseHomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void statesButtonsRefusalAndBack() throws Exception {
		// State "21" is a finished delivery. The status reads 已送货, the time shown is the send time
		// set in open, and the confirm button is hidden.
		OrderFormDetialActivity done = open("203", 25, "21");
		assertEquals("已送货", text(done, R.id.form_state));
		assertEquals("已经送货完成", text(done, R.id.result_state));
		assertEquals("2026-12-16 10:00", text(done, R.id.starttime_form));
		assertEquals(View.GONE, done.findViewById(R.id.fukuan).getVisibility());
		done.findViewById(R.id.buttonNavLeft).performClick();
		assertTrue(done.isFinishing());

		// Price 8 is under 10, so the dialog message starts with the 10-yuan freight note, whereas
		// the order in the first test gets only the check text.
		OrderFormDetialActivity cheap = open("101", 8, "10");
		cheap.findViewById(R.id.fukuan).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该订单不足10元，请收取10元运费。请确认客户的衣物是否与订单描述一致。", shadowOf(dialog).getMessage().toString());
		ShadowToast.reset();
		// Cancelling must close the dialog without contacting the server, so no toast appears at
		// all.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(0, ShadowToast.shownToastCount());

		// State "20" labels the button 确认送货. Order id 999 is unknown to the backend, which answers
		// 订单不存在, and the screen stays open.
		OrderFormDetialActivity unknown = open("999", 20, "20");
		assertEquals("确认送货", text(unknown, R.id.fukuan));
		unknown.findViewById(R.id.fukuan).performClick();
		confirm();
		assertEquals("订单不存在", Host.waitForToast());
		assertFalse(unknown.isFinishing());
	}
}
