/*
 * Tests the 快捷 tab's list of modes and pinned remotes and the screens that make and change them:
 * pull to refresh, running a mode and its rollback, opening a pinned remote, creating, editing,
 * scheduling and deleting modes at home and through the cloud, and what lower levels may not do.
 * Helpers build MotionEvents by hand for pulls, swipes and wheel turns, and tap rows through
 * performItemClick. The main screen kept in a field opens the follow-on screens and reloads the
 * tab, and each test reads the box's state afterwards to see what the app saved.
 */
package com.PridaTor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.PridaTor.android.activity.InfraredAllPagerActivity;
import com.PridaTor.android.activity.ModeAddActivity;
import com.PridaTor.android.activity.ModeUserActivity;
import com.PridaTor.android.activity.TimeTaskActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.view.HoloCircularProgressBar;
import com.PridaTor.android.view.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.BoxState;

/** Jobs 15-22: the modes and pinned remotes of tab 快捷 and the screens that make and change them. */
public class ModeTest extends BoxTest {

	/**
	 * Set by modeList; addScreen, editScreen and backToMain all use it, so modeList must run first
	 * in each test.
	 */
	private MaininterfaceOneActivity main;

	/** The main screen at that level with the mode list shown (the box's 3 modes and 1 pinned remote). */
	private ListView modeList(int level) {
		main = mainScreen(level);
		ListView list = main.findViewById(R.id.mode_listview);
		// Four children: the three modes and the one pinned remote.
		AppDriver.waitFor("the modes", 10000, () -> list.getChildCount() == 4);
		return list;
	}

	private static View row(ListView list, int i) {
		// Children are only the rows on screen, so position i is offset by the first visible
		// position.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static void tap(ListView list, int i) {
		// performItemClick fires the list's item listener as a tap would, with the adapter's id
		// for that position.
		list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
	}

	private static HoloCircularProgressBar ring(ListView list, int i) {
		return row(list, i).findViewById(R.id.mode_item_icon_outbar);
	}

	/** A finger put down at (x, y) on the view and moved by (dx, dy) in steps, then lifted. */
	private static void drag(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four steps of a quarter each, 20 ms apart, so handlers see a drag and not a jump; a dy
		// of 600 moves by 150, 300, 450 and then 600.
		for (int k = 1; k <= 4; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x + dx * k / 4, y + dy * k / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@Test
	public void modeTabShowsModesWithSchedulesAndPinnedRemotesAndPullRefreshes() {
		ListView list = modeList(0);
		String shown = AppDriver.screenText(list);
		assertTrue(shown, shown.contains("全开"));
		assertTrue(shown, shown.contains("起床\n定时：\n工作日 07:30"));
		assertTrue(shown, shown.contains("电视"));
		// Row 0 is drawn on with a full ring, and row 1 is off.
		assertEquals(1f, ring(list, 0).getProgress(), 0f);
		assertEquals(0f, ring(list, 1).getProgress(), 0f);

		box.change(s -> s.mode("3").modename = "晚安");
		box.clearRequests();
		View pull = (View) list.getParent();
		// A 600 px pull on the list's parent starts a refresh, and the header text changes at
		// once.
		drag(pull, 100, 20, 0, 600);
		TextView header = pull.findViewById(R.id.description);
		assertEquals("正在刷新…", header.getText().toString());
		AppDriver.waitFor("the refreshed list", 10000, () -> AppDriver.screenText(list).contains("晚安"));
		// The refresh asks for the mode list exactly once.
		assertEquals(1, box.requests("cgs_get_modelist").size());
		// The updated-at text reading 刚刚更新 marks the end of the refresh.
		AppDriver.waitFor("the header to hide", 5000, () -> "刚刚更新".equals(((TextView) pull.findViewById(R.id.updated_at)).getText().toString()));
	}

	@Test
	public void aCloudGuestSeesTheModesButCanNeitherEditNorDelete() {
		awayFromHome();
		ListView list = modeList(2);
		assertEquals("http", last("cgs_get_modelist").channel);
		String shown = AppDriver.screenText(list);
		assertTrue(shown, shown.contains("起床"));
		// Level 2 gets no edit label and no add button; a swipe delete is still offered but
		// refused with a toast, and mode 3 stays on the box.
		assertFalse(shown, shown.contains("编辑"));
		assertEquals(View.GONE, main.findViewById(R.id.menu_title_btn_add).getVisibility());
		swipeDelete(list, 2);
		AppDriver.waitFor("the refusal", 10000, () -> "您没有操作权限".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(box.read(s -> s.mode("3")));
	}

	@Test
	public void runningAModeSwitchesItsPortsAndCompletesTheRing() {
		ListView list = modeList(0);
		long start = System.currentTimeMillis();
		tap(list, 2);
		// The list is disabled while the run waits.
		assertFalse(list.isEnabled());
		AppDriver.waitFor("the run to end", 10000, () -> list.isEnabled());
		// Under 4 s, so the box's push ended the run, not the 5 s rollback.
		assertTrue(System.currentTimeMillis() - start < 4000);
		// Mode 3 holds switches 1.1 and 2.1 (devices 1|2, ports 1|1), sent in one command; 2.2 is
		// outside the mode and stays off.
		assertEquals("1|2", last("cgs_do_switch").get("deviceid"));
		assertEquals("1|1", last("cgs_do_switch").get("port"));
		assertEquals("1", last("cgs_do_switch").get("switch"));
		assertEquals(1, (int) box.read(s -> s.switchAt(1, 1).on));
		assertEquals(1, (int) box.read(s -> s.switchAt(2, 1).on));
		assertEquals(0, (int) box.read(s -> s.switchAt(2, 2).on));
		// 400 ms of main-looper time lets the ring fill.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(1f, ring(list, 2).getProgress(), 0f);
	}

	@Test
	public void aRunWithoutPushRollsBackAfterFiveSeconds() {
		ListView list = modeList(0);
		// Both devices offline, so the box pushes nothing back for the run.
		box.setDeviceStatus(1, 1);
		box.setDeviceStatus(2, 1);
		settle();
		long start = System.currentTimeMillis();
		tap(list, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The ring stops at half while the run waits for a push.
		assertEquals(0.5f, ring(list, 1).getProgress(), 0.01f);
		AppDriver.waitFor("the roll-back", 10000, () -> list.isEnabled());
		// At least 5 s, because the rollback waits that long.
		assertTrue(System.currentTimeMillis() - start >= 5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(0f, ring(list, 1).getProgress(), 0f);
		// Switch 1.2 keeps the state it had before the run.
		assertEquals(1, (int) box.read(s -> s.switchAt(1, 2).on));
	}

	@Test
	public void cloudRunOfTheFirstModeTurnsEverythingOn() {
		awayFromHome();
		ListView list = modeList(1);
		tap(list, 0);
		AppDriver.waitFor("the run to end", 10000, () -> list.isEnabled());
		assertEquals("http", last("cgs_do_switch").channel);
		// The first mode sends device id 0, and the box turns every switch on for it.
		assertEquals("0", last("cgs_do_switch").get("deviceid"));
		assertTrue(box.read(s -> s.switches.stream().allMatch(w -> w.on == 1)));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tappingAPinnedRemoteOpensItsPager() {
		ListView list = modeList(0);
		tap(list, 3);
		Intent next = AppDriver.nextStarted(main, InfraredAllPagerActivity.class);
		// InfraredInfo holds the pinned remotes as a list, and InfraredInfoIndex the one tapped;
		// here only 电视, at index 0.
		List<RemoteResult> remotes = (List<RemoteResult>) next.getSerializableExtra("InfraredInfo");
		assertEquals(1, remotes.size());
		assertEquals("电视", remotes.get(0).getRemotename());
		assertEquals(1, remotes.get(0).getRemoteid());
		assertEquals(0, next.getIntExtra("InfraredInfoIndex", -1));
	}

	/** Back on the main screen when the screen on top of it closed: it pauses and resumes, and the mode tab reloads. */
	private void backToMain() {
		Instrumentation ins = new Instrumentation();
		// Pause before resume, as the main screen goes through when the screen above it closes.
		ins.callActivityOnPause(main);
		ins.callActivityOnResume(main);
	}

	private ModeAddActivity addScreen() {
		main.findViewById(R.id.menu_title_btn_add).performClick();
		ModeAddActivity add = AppDriver.open(ModeAddActivity.class, AppDriver.nextStarted(main, ModeAddActivity.class));
		// Waits for both the remote-list request and the remote adapter, because the screen loads
		// its remotes after opening.
		AppDriver.waitFor("the remote list", 10000, () -> !box.requests("cgs_get_inflist").isEmpty()
				&& ((ListView) add.findViewById(R.id.mode_add_remote_lv)).getAdapter() != null);
		return add;
	}

	private ModeUserActivity editScreen(ListView list, int i) {
		// The right part of a row opens the edit screen instead of running the mode.
		row(list, i).findViewById(R.id.mode_item_layout_right).performClick();
		return AppDriver.open(ModeUserActivity.class, AppDriver.nextStarted(main, ModeUserActivity.class));
	}

	@Test
	public void creatingAModeSavesItsNameStateAndSwitches() {
		ListView list = modeList(1);
		ModeAddActivity add = addScreen();
		ListView switches = add.findViewById(R.id.mode_add_switch_lv);
		// The add screen lists the same four switches as the switch tab.
		assertEquals("客厅灯\n灯 1.2\n电视插座\n插座 2.2\n", AppDriver.screenText(switches));
		AppDriver.type(add, R.id.mode_add_name_edit, "回家");
		AppDriver.tapRow(switches, 0);
		AppDriver.tapRow(switches, 2);
		// Rows 0 and 2 picked 1.1 and 2.1, which gives devices 1|2 and ports 1|1 below; switch_off
		// saves the mode's state as 0.
		add.findViewById(R.id.mode_add_switch_off).performClick();
		add.findViewById(R.id.mode_add_confirm).performClick();
		AppDriver.waitFor("the add screen to close", 10000, add::isFinishing);

		BoxState.Mode made = box.read(s -> s.modes.get(s.modes.size() - 1));
		assertEquals("回家", made.modename);
		assertEquals("1|2", made.devices);
		assertEquals("1|1", made.ports);
		assertEquals(0, made.on);
		backToMain();
		AppDriver.waitFor("the new mode in the list", 10000, () -> AppDriver.screenText(list).contains("回家"));
	}

	@Test
	public void cloudCreateSavesTheMode() {
		awayFromHome();
		modeList(1);
		ModeAddActivity add = addScreen();
		AppDriver.type(add, R.id.mode_add_name_edit, "回家");
		// The checkbox selects all four switches, which gives devices 1|1|2|2.
		add.findViewById(R.id.mode_add_switch_checkbox).performClick();
		add.findViewById(R.id.mode_add_confirm).performClick();
		AppDriver.waitFor("the add screen to close", 10000, add::isFinishing);
		assertEquals("http", last("cgs_do_altermode").channel);
		assertEquals("1|1|2|2", box.read(s -> s.modes.get(s.modes.size() - 1).devices));
	}

	@Test
	public void theAddScreenRefusesAModeWithoutNameOrDeviceOrWithATakenName() {
		modeList(1);
		ModeAddActivity add = addScreen();
		// The checks come in this order: empty name, no device, a name already taken (起床 is mode
		// 3), then no remote on the remote side; none of them sends a request.
		add.findViewById(R.id.mode_add_confirm).performClick();
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		AppDriver.type(add, R.id.mode_add_name_edit, "回家");
		add.findViewById(R.id.mode_add_confirm).performClick();
		assertEquals("请添加设备", ShadowToast.getTextOfLatestToast());
		AppDriver.type(add, R.id.mode_add_name_edit, "起床");
		AppDriver.tapRow((ListView) add.findViewById(R.id.mode_add_switch_lv), 0);
		add.findViewById(R.id.mode_add_confirm).performClick();
		assertEquals("模式名称重复,请重新命名", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.mode_add_title_exchange_btn_right).performClick();
		add.findViewById(R.id.mode_add_confirm).performClick();
		assertEquals("请添加遥控", ShadowToast.getTextOfLatestToast());
		assertTrue(box.requests("cgs_do_altermode").isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void pinningARemoteAddsItToTheModeList() {
		// A second remote, so the add screen has one unpinned remote to offer; 电视 is already
		// pinned.
		box.change(s -> {
			BoxState.Remote r = new BoxState.Remote();
			r.remoteid = 2;
			r.remotename = "空调";
			r.remoteicon = "remote_5";
			r.inftype = "m2";
			s.remotes.add(r);
		});
		ListView list = modeList(0);
		ModeAddActivity add = addScreen();
		add.findViewById(R.id.mode_add_title_exchange_btn_right).performClick();
		ListView remotes = add.findViewById(R.id.mode_add_remote_lv);
		AppDriver.waitFor("the remote", 5000, () -> AppDriver.screenText(remotes).equals("空调\n"));
		AppDriver.tapRow(remotes, 0);
		add.findViewById(R.id.mode_add_confirm).performClick();
		AppDriver.waitFor("the add screen to close", 10000, add::isFinishing);

		// A pin is saved through cgs_do_altermode with the remote id and an empty mode name.
		assertEquals("2", last("cgs_do_altermode").get("remoteid"));
		assertEquals("", last("cgs_do_altermode").get("modename"));
		assertTrue(box.read(s -> s.pinned.stream().anyMatch(p -> p.remoteid == 2)));
		backToMain();
		AppDriver.waitFor("the pinned remote in the list", 10000, () -> AppDriver.screenText(list).contains("空调"));
	}

	@Test
	public void theAddScreenLeavesTheAppsRemoteListWhole() {
		modeList(0);
		addScreen();
		settle();
		// the remote list the app keeps for its other screens still holds the pinned remote
		List<RemoteResult> kept = ZHApplication.getInstance().remoteList;
		// Still one entry, 电视, even though the add screen offered only unpinned remotes.
		assertEquals(1, kept.size());
		assertEquals("电视", kept.get(0).getRemotename());
	}

	@Test
	public void editingAModeSavesNameStateSwitchesAndClearsItsSchedule() {
		ListView list = modeList(0);
		ModeUserActivity edit = editScreen(list, 2);
		assertEquals("起床", ((EditText) edit.findViewById(R.id.mode_user_name_edit)).getText().toString());
		assertEquals("工作日 07:30", ((TextView) edit.findViewById(R.id.mode_user_tasktime_tx)).getText().toString());
		AppDriver.type(edit, R.id.mode_user_name_edit, "早安");
		edit.findViewById(R.id.mode_user_switch_off).performClick();
		// Row 2 unticks switch 2.1, leaving devices 1 and ports 1.
		AppDriver.tapRow((ListView) edit.findViewById(R.id.mode_switch_lv), 2);
		// closetwo clears the schedule, which is saved as an empty weekday and runtime.
		edit.findViewById(R.id.closetwo).performClick();
		edit.findViewById(R.id.mode_user_confirm).performClick();
		AppDriver.waitFor("the edit screen to close", 10000, edit::isFinishing);

		BoxState.Mode m = box.read(s -> s.mode("3"));
		assertEquals("早安", m.modename);
		assertEquals(0, m.on);
		assertEquals("1", m.devices);
		assertEquals("1", m.ports);
		assertEquals("", m.weekday);
		assertEquals("", m.runtime);
		backToMain();
		// A mode without a schedule shows 无 under its schedule label.
		AppDriver.waitFor("the edited mode in the list", 10000, () -> AppDriver.screenText(list).contains("早安\n定时：\n无"));
	}

	@Test
	public void cloudEditSavesTheMode() {
		awayFromHome();
		ListView list = modeList(1);
		ModeUserActivity edit = editScreen(list, 2);
		AppDriver.type(edit, R.id.mode_user_name_edit, "早安");
		edit.findViewById(R.id.mode_user_confirm).performClick();
		AppDriver.waitFor("the edit screen to close", 10000, edit::isFinishing);
		assertEquals("http", last("cgs_do_altermode").channel);
		assertEquals("早安", box.read(s -> s.mode("3").modename));
	}

	@Test
	public void theFirstModeKeepsItsNameStateAndSwitches() {
		ListView list = modeList(0);
		ModeUserActivity edit = editScreen(list, 0);
		// Mode 1's name field is disabled, and changing its state or its switches only brings a
		// toast.
		assertFalse(edit.findViewById(R.id.mode_user_name_edit).isEnabled());
		edit.findViewById(R.id.mode_user_switch_off).performClick();
		assertEquals("当前模式无法更改该默认设定", ShadowToast.getTextOfLatestToast());
		// Cleared so the second toast is known to come from the row tap.
		ShadowToast.reset();
		AppDriver.tapRow((ListView) edit.findViewById(R.id.mode_switch_lv), 0);
		assertEquals("当前模式无法更改该默认设定", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.mode_user_confirm).performClick();
		AppDriver.waitFor("the edit screen to close", 10000, edit::isFinishing);
		BoxState.Mode m = box.read(s -> s.mode("1"));
		// Saving still works and leaves 全开 on.
		assertEquals("全开", m.modename);
		assertEquals(1, m.on);
	}

	/** Drags a wheel by rows (up = positive) slowly, so it steps without a fling. */
	private static void turn(View wheel, int rows) {
		// Row height comes from the first child; a drag of rows × h from the middle steps that
		// many rows.
		int h = ((ViewGroup) wheel).getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		float y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The finger rests for the last 500 ms before lifting, so it is released at zero speed.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, y - rows * h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - rows * h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, y - rows * h, 0));
	}

	@Test
	public void aScheduleSetOnTheTimeScreenIsShownAndSaved() {
		ListView list = modeList(0);
		ModeUserActivity edit = editScreen(list, 2);
		edit.findViewById(R.id.mode_user_timetask_layout).performClick();
		Intent pick = AppDriver.nextStarted(edit, TimeTaskActivity.class);
		TimeTaskActivity time = AppDriver.open(TimeTaskActivity.class, pick);
		WheelView hours = time.findViewById(R.id.wheel1);
		WheelView minutes = time.findViewById(R.id.wheel2);
		ListView days = time.findViewById(R.id.timetask_cycle_date_lv);
		AppDriver.waitFor("the wheels", 5000, () -> hours.getHeight() > 0);
		assertEquals("07", ((TextView) hours.getSelectedView()).getText().toString());
		assertEquals("30", ((TextView) minutes.getSelectedView()).getText().toString());
		// One row up moves the hour from 07 to 08; 15 rows down moves the minute from 30 to 15.
		turn(hours, 1);
		turn(minutes, -15);
		// Rows 2 and 6 toggle days 2 and 6, so in the result day 2 is gone and day 6 is added.
		AppDriver.tapRow(days, 2);
		AppDriver.tapRow(days, 6);
		assertEquals("08", ((TextView) hours.getSelectedView()).getText().toString());
		assertEquals("15", ((TextView) minutes.getSelectedView()).getText().toString());
		time.findViewById(R.id.timetask_confirm).performClick();
		assertTrue(time.isFinishing());
		// Result code 2 carries ModeTime and ModeDate back to the edit screen.
		assertEquals(2, shadowOf(time).getResultCode());
		Intent result = shadowOf(time).getResultIntent();
		assertEquals("08:15", result.getStringExtra("ModeTime"));
		assertEquals("1|3|4|5|6", result.getStringExtra("ModeDate"));

		shadowOf(edit).receiveResult(pick, 2, result);
		// The days come one by one after 周, then two spaces and the time.
		assertEquals("周 一 三 四 五 六  08:15", ((TextView) edit.findViewById(R.id.mode_user_tasktime_tx)).getText().toString());
		edit.findViewById(R.id.mode_user_confirm).performClick();
		AppDriver.waitFor("the edit screen to close", 10000, edit::isFinishing);
		assertEquals("1|3|4|5|6", box.read(s -> s.mode("3").weekday));
		assertEquals("08:15", box.read(s -> s.mode("3").runtime));
	}

	/** Swipes row i left until its menu shows, and taps the menu's 删除. */
	private static void swipeDelete(ListView list, int i) {
		ViewGroup r = (ViewGroup) row(list, i);
		// Vertical centre of the row in list coordinates, where the swipe runs.
		float y = r.getTop() + r.getHeight() / 2f;
		// Starts 20 px from the right edge and drags 300 px to the left.
		drag(list, list.getWidth() - 20, y, -300, 0);
		// The row's second child holds the swipe menu, and its first button is 删除.
		Button delete = (Button) ((ViewGroup) r.getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		// A positive scrollX means the row has slid left and the menu shows.
		assertTrue(r.getScrollX() > 0);
		delete.performClick();
	}

	@Test
	public void swipingDeletesAModeAndAPinnedRemoteButNotTheFirstMode() {
		ListView list = modeList(0);
		swipeDelete(list, 0);
		// Row 0 cannot be deleted, and no request is sent for it.
		assertEquals("不能删除当前模式", ShadowToast.getTextOfLatestToast());
		swipeDelete(list, 2);
		AppDriver.waitFor("the mode to go", 10000, () -> list.getChildCount() == 3);
		assertFalse(AppDriver.screenText(list).contains("起床"));
		assertNull(box.read(s -> s.mode("3")));
		// Once mode 3 is gone, row 2 is the pinned remote; its delete sends modeid 4 and remoteid
		// 1.
		swipeDelete(list, 2);
		AppDriver.waitFor("the remote to go", 10000, () -> list.getChildCount() == 2);
		assertEquals("4", last("cgs_do_delmode").get("modeid"));
		assertEquals("1", last("cgs_do_delmode").get("remoteid"));
		assertTrue(box.read(s -> s.pinned.isEmpty()));
		// Two delete requests in all, since the refused row 0 sent none.
		assertEquals(2, box.requests("cgs_do_delmode").size());
	}

	@Test
	public void cloudSwipeDeletesAMode() {
		awayFromHome();
		ListView list = modeList(1);
		swipeDelete(list, 2);
		AppDriver.waitFor("the mode to go", 10000, () -> list.getChildCount() == 3);
		assertEquals("http", last("cgs_do_delmode").channel);
		assertNull(box.read(s -> s.mode("3")));
	}
}
