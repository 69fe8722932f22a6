/*
 * Tests the page of one switch: its name, light and log, turning it on and off, editing its name
 * and icon, back handling, and adding it to or removing it from modes, both at home and through
 * the cloud. switchPage reaches the page as a user does, through the arrow on a row of the switch
 * tab. Each test then acts on views and checks both the screen and what the box received or now
 * holds. Replies come on other threads, so checks poll with AppDriver.waitFor or idle the main
 * looper before reading views.
 */
package com.PridaTor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.PridaTor.android.activity.LampOneActivity;
import com.PridaTor.android.activity.ModeUserActivity;
import com.PridaTor.android.activity.ShorcutToModeActivity;
import com.PridaTor.android.activity.SwitchDetailActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.result.SwitchResult;
import com.PridaTor.android.view.HoloCircularProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.BoxState;

/** The single-switch page (LampOneActivity) and the screens it opens: SwitchDetailActivity, ShorcutToModeActivity. */
public class LampOneTest extends BoxTest {

	/** The switch tab, then the arrow of row i: the switch's own page. */
	private LampOneActivity switchPage(int i) {
		// Reuses LampTest.lampTab, so the tab's rows exist before row i's arrow is tapped; the
		// started intent is then opened as a live activity.
		MaininterfaceOneActivity main = LampTest.lampTab(this, 0);
		LampTest.rows(main).getChildAt(i).findViewById(R.id.lamp_list_item_right_arrow).performClick();
		LampOneActivity page = AppDriver.open(LampOneActivity.class, AppDriver.nextStarted(main, LampOneActivity.class));
		settle();
		return page;
	}

	private static int background(View v) {
		// The resource id the view's background was inflated from, read through its shadow
		// drawable, so tests compare R.drawable ids instead of images.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theSwitchPageShowsTheLastSixLogEntriesAndTurnsTheSwitchOn() {
		// Eight entries for device 1 port 1, hours 01 to 08; host cycles 1, 2, 0 and on alternates
		// 1, 0, so entry 8 has host 2 and on 0.
		box.change(s -> {
			for (int h = 1; h <= 8; h++) {
				BoxState.LogEntry e = new BoxState.LogEntry();
				e.deviceid = 1;
				e.port = 1;
				e.time = "2015-07-21 0" + h + ":00:00";
				e.mastername = "爸爸";
				e.clientname = "MI 4LTE";
				e.host = h % 3;
				e.on = h % 2;
				s.switchlog.add(e);
			}
		});
		LampOneActivity page = switchPage(0);
		assertEquals("客厅灯", text(page.findViewById(R.id.one_clde), R.id.lampone_lamp_name));
		assertEquals(R.drawable.switch_lamp_off, background(page.findViewById(R.id.lampone_power_light)));
		standin.Request asked = last("cgs_get_switchlog");
		assertEquals("1", asked.get("deviceid"));
		// The page asks for only six rows, which is why eight entries give six rows in the log
		// list.
		assertEquals("6", asked.get("rows"));

		page.findViewById(R.id.lampone_log_showlog).performClick();
		ListView log = page.findViewById(R.id.lamplog_lv);
		AppDriver.waitFor("the log", 5000, () -> log.getAdapter() != null && log.getChildCount() > 0);
		assertEquals(6, log.getAdapter().getCount());
		// Row 0 is the newest, 08:00, with host 2 and on 0; row 5 is 03:00, so the list runs
		// newest first.
		assertEquals("爸爸 远程网络 关闭设备", text(log.getChildAt(0), R.id.lampone_item_log_name));
		assertEquals("2015-07-21 08:00:00", text(log.getChildAt(0), R.id.lampone_item_log_time));
		// getView(5, ...) builds the last row directly, since it need not be laid out as a child.
		assertEquals("2015-07-21 03:00:00", text(log.getAdapter().getView(5, null, log), R.id.lampone_item_log_time));
		page.findViewById(R.id.lamplog_back).performClick();

		// Tap time, used below to wait until the page's 5 s watchdog has passed.
		long tap = System.currentTimeMillis();
		page.findViewById(R.id.lampone_switch_layout).performClick();
		// The lamp starts off, so the tap asks for switch 1.
		standin.Request sent = box.awaitRequest("cgs_do_switch", 5000);
		assertEquals("1", sent.get("switch"));
		View light = page.findViewById(R.id.lampone_power_light);
		AppDriver.waitFor("the lamp on", 10000, () -> background(light) == R.drawable.switch_lamp_on
				&& page.findViewById(R.id.lampone_switch_layout).isEnabled());
		assertEquals(1, (int) box.read(s -> s.switchAt(1, 1).on));
		// the ring stays full once the page's 5 s watchdog is past
		AppDriver.waitFor("the watchdog's 5 s", 10000, () -> System.currentTimeMillis() - tap > 5500);
		// Two more seconds of main-looper time run any callbacks posted by the watchdog, so a
		// rollback of the ring would already show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1f, ((HoloCircularProgressBar) page.findViewById(R.id.lampone_switch_outbar)).getProgress(), 0f);
		// the page logs the change itself, newest first
		assertEquals(7, log.getAdapter().getCount());
		// Only the end of the line is checked; its start is not fixed by this test.
		assertTrue(text(log.getAdapter().getView(0, null, log), R.id.lampone_item_log_name).endsWith("家庭网络 打开设备"));
	}

	@Test
	public void theSwitchIsRenamedAndGetsAnotherIcon() {
		LampOneActivity page = switchPage(0);
		page.findViewById(R.id.lampone_btn_edit).performClick();
		Intent open = AppDriver.nextStarted(page, SwitchDetailActivity.class);
		SwitchDetailActivity edit = AppDriver.open(SwitchDetailActivity.class, open);
		EditText name = edit.findViewById(R.id.switch_detail_name_edit);
		assertEquals("客厅灯", name.getText().toString());

		// A lone space counts as empty: confirm is refused with a toast, and no rename request is
		// sent, as the count of 1 below confirms.
		name.setText(" ");
		edit.findViewById(R.id.switch_detail_confirm).performClick();
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());

		name.setText("床头灯");
		GridView icons = edit.findViewById(R.id.switch_detail_gv);
		// Grid cell 5 is the icon labelled 卧室; picking it saves the icon as switch_6.
		assertEquals("卧室", text(icons.getChildAt(5), R.id.switch_detail_item_textview));
		icons.getChildAt(5).findViewById(R.id.switch_detail_layout).performClick();
		edit.findViewById(R.id.switch_detail_confirm).performClick();
		AppDriver.waitFor("the page to close", 10000, edit::isFinishing);
		AppDriver.waitFor("the icon saved", 5000, () -> "switch_6".equals(box.read(s -> s.switchAt(1, 1).icon)));
		assertEquals("床头灯", box.read(s -> s.switchAt(1, 1).portname));
		assertEquals(1, box.requests("cgs_do_switchname").size());

		// Result code 3 carries the edited switch back; receiveResult delivers it to the page as
		// onActivityResult would, so the page's new name and icon can be checked.
		assertEquals(3, shadowOf(edit).getResultCode());
		shadowOf(page).receiveResult(open, 3, shadowOf(edit).getResultIntent());
		assertEquals("床头灯", text(page.findViewById(R.id.one_clde), R.id.lampone_lamp_name));
		assertEquals(R.drawable.switch_6, LampTest.image(page.getWindow().getDecorView(), R.id.lampone_lamp_img));
	}

	@Test
	public void backClosesTheOpenLogAndOtherwiseLeavesThePage() {
		LampOneActivity page = switchPage(0);
		Runnable back = () -> {
			page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		};
		page.findViewById(R.id.lampone_log_showlog).performClick();
		back.run();
		assertEquals(View.GONE, page.findViewById(R.id.lampone_clude_layout).getVisibility());
		assertFalse(page.isFinishing());
		back.run();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aPartOfTheEditThatFailsKeepsTheScreenAndIsSentAgain() {
		// Only the rename request fails while the icon request still succeeds, so the edit half
		// succeeds.
		box.change(s -> s.failing.add("cgs_do_switchname"));
		LampOneActivity page = switchPage(0);
		page.findViewById(R.id.lampone_btn_edit).performClick();
		SwitchDetailActivity edit = AppDriver.open(SwitchDetailActivity.class, AppDriver.nextStarted(page, SwitchDetailActivity.class));
		AppDriver.type(edit, R.id.switch_detail_name_edit, "床头灯");
		((GridView) edit.findViewById(R.id.switch_detail_gv)).getChildAt(5).findViewById(R.id.switch_detail_layout).performClick();
		edit.findViewById(R.id.switch_detail_confirm).performClick();
		// the name fails, the icon is saved: the screen stays and hands back only the icon
		AppDriver.waitFor("the icon saved", 10000, () -> shadowOf(edit).getResultCode() == 3);
		assertFalse(edit.isFinishing());
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		// The returned SwitchResult holds the old name and the new icon, matching what the box
		// accepted.
		SwitchResult saved = (SwitchResult) shadowOf(edit).getResultIntent().getSerializableExtra("CurLampInfo");
		assertEquals("客厅灯", saved.getName());
		assertEquals("switch_6", saved.getIcon());

		// With the failure cleared, a second confirm sends the name again and the screen closes.
		box.change(s -> s.failing.clear());
		edit.findViewById(R.id.switch_detail_confirm).performClick();
		AppDriver.waitFor("the page to close", 10000, edit::isFinishing);
		assertEquals("床头灯", box.read(s -> s.switchAt(1, 1).portname));
	}

	@Test
	public void withTheCloudOutOfReachTheEditScreenShowsTheFailure() {
		awayFromHome();
		LampOneActivity page = switchPage(0);
		page.findViewById(R.id.lampone_btn_edit).performClick();
		SwitchDetailActivity edit = AppDriver.open(SwitchDetailActivity.class, AppDriver.nextStarted(page, SwitchDetailActivity.class));
		View confirm = edit.findViewById(R.id.switch_detail_confirm);
		// The box is stopped only after the edit screen has opened, so the screen loads but its
		// save cannot reach the box.
		box.stop();
		AppDriver.type(edit, R.id.switch_detail_name_edit, "床头灯");
		confirm.performClick();
		// The confirm button shows again once the failed save ends, which is when the toast can be
		// checked.
		AppDriver.waitFor("the confirm button back", 10000, () -> confirm.getVisibility() == View.VISIBLE);
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());

		// Cleared so that the second failure's toast is awaited anew rather than read from the
		// first.
		ShadowToast.reset();
		AppDriver.type(edit, R.id.switch_detail_name_edit, "客厅灯");
		((GridView) edit.findViewById(R.id.switch_detail_gv)).getChildAt(5).findViewById(R.id.switch_detail_layout).performClick();
		confirm.performClick();
		AppDriver.toast("修改失败");
		// A second failure, this time with the icon changed too, still leaves the confirm button
		// on screen.
		assertEquals(View.VISIBLE, confirm.getVisibility());
	}

	/** Opens the page's "add to modes" screen and waits for its two mode rows. */
	private static ShorcutToModeActivity modeScreen(LampOneActivity page) {
		page.findViewById(R.id.lampone_lampinfo_tomode).performClick();
		ShorcutToModeActivity modes = AppDriver.open(ShorcutToModeActivity.class, AppDriver.nextStarted(page, ShorcutToModeActivity.class));
		ListView rows = modes.findViewById(R.id.shorcut_tomode__lv);
		// Visibility is checked as well as the child count, so rows are counted only once the list
		// is shown.
		AppDriver.waitFor("the modes", 10000, () -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 2);
		return modes;
	}

	@Test
	public void theSwitchJoinsAModeOrSeedsANewOne() {
		LampOneActivity page = switchPage(1);
		ShorcutToModeActivity modes = modeScreen(page);
		ListView rows = modes.findViewById(R.id.shorcut_tomode__lv);
		settle();
		assertEquals("起床", text(rows.getChildAt(1), R.id.shorcut_tomode_item_name));
		// Row 1 (起床) starts unticked, because switch 1.2 is not in that mode.
		assertEquals(R.drawable.right_checkbox_unchecked, background(rows.getChildAt(1).findViewById(R.id.shorcut_tomode_item_cb)));

		AppDriver.tapRow(rows, 1);
		// Ticking appends device 1 port 2 to mode 3: ports 1|1 become 1|1|2 and devices 1|2 become
		// 1|2|1, so both lists stay aligned by position.
		AppDriver.waitFor("the mode saved", 10000, () -> box.read(s -> s.mode("3").ports).equals("1|1|2"));
		assertEquals("1|2|1", box.read(s -> s.mode("3").devices));
		AppDriver.waitFor("the row ticked", 5000, () -> background(rows.getChildAt(1).findViewById(R.id.shorcut_tomode_item_cb)) == R.drawable.right_checkbox_checked);

		modes.findViewById(R.id.shorcut_tomode__add).performClick();
		// The add button starts ModeUserActivity with this switch, device 1 port 2, as
		// CurLampInfo, so a new mode can start from it.
		SwitchResult seed = (SwitchResult) AppDriver.nextStarted(modes, ModeUserActivity.class).getSerializableExtra("CurLampInfo");
		assertEquals(1, seed.getDeviceid());
		assertEquals(2, seed.getPort());
	}

	@Test
	public void aSwitchOnATwoDigitPortLeavesAModeThatHasOnlyIt() {
		// Switch 1.1 moves to port 10, and mode 3 holds only it, so a two-digit port must be
		// matched whole and removing the only entry must leave both strings empty.
		box.change(s -> {
			s.switchAt(1, 1).port = 10;
			s.mode("3").devices = "1";
			s.mode("3").ports = "10";
		});
		LampOneActivity page = switchPage(0);
		ShorcutToModeActivity modes = modeScreen(page);
		ListView rows = modes.findViewById(R.id.shorcut_tomode__lv);
		settle();
		// The row starts ticked, so this tap takes the switch out of the mode.
		assertEquals(R.drawable.right_checkbox_checked, background(rows.getChildAt(1).findViewById(R.id.shorcut_tomode_item_cb)));
		AppDriver.tapRow(rows, 1);
		box.awaitRequest("cgs_do_altermode", 5000);
		AppDriver.waitFor("the switch out of the mode", 10000, () -> box.read(s -> s.mode("3").ports).isEmpty());
		assertEquals("", box.read(s -> s.mode("3").devices));
		AppDriver.waitFor("the row unticked", 5000,
				() -> background(rows.getChildAt(1).findViewById(R.id.shorcut_tomode_item_cb)) == R.drawable.right_checkbox_unchecked);
	}

	@Test
	public void awayFromHomeThePageAndItsScreensGoThroughTheCloud() {
		awayFromHome();
		LampOneActivity page = switchPage(1);
		// The push subscription shows the cloud link is up before any command is sent; the log
		// request went over http.
		AppDriver.waitFor("the push subscription", 10000, () -> !box.requests("subscribe").isEmpty());
		assertEquals("http", last("cgs_get_switchlog").channel);
		page.findViewById(R.id.lampone_switch_layout).performClick();
		View light = page.findViewById(R.id.lampone_power_light);
		// Switch 1.2 starts on, so this tap turns it off.
		AppDriver.waitFor("the lamp off", 10000, () -> background(light) == R.drawable.switch_lamp_off
				&& page.findViewById(R.id.lampone_switch_layout).isEnabled());
		assertEquals("http", last("cgs_do_switch").channel);
		assertEquals(0, (int) box.read(s -> s.switchAt(1, 2).on));

		page.findViewById(R.id.lampone_btn_edit).performClick();
		SwitchDetailActivity edit = AppDriver.open(SwitchDetailActivity.class, AppDriver.nextStarted(page, SwitchDetailActivity.class));
		((EditText) edit.findViewById(R.id.switch_detail_name_edit)).setText("台灯");
		edit.findViewById(R.id.switch_detail_confirm).performClick();
		AppDriver.waitFor("the page to close", 10000, edit::isFinishing);
		assertEquals("台灯", box.read(s -> s.switchAt(1, 2).portname));

		// The same page opens the mode screen after the edit; the mode change also goes over http.
		ShorcutToModeActivity modes = modeScreen(page);
		ListView rows = modes.findViewById(R.id.shorcut_tomode__lv);
		AppDriver.tapRow(rows, 1);
		AppDriver.waitFor("the mode saved", 10000, () -> box.read(s -> s.mode("3").ports).equals("1|1|2"));
		assertEquals("http", last("cgs_do_altermode").channel);
	}
}
