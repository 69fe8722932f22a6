/*
 * Drives the infrared remote screens against the simulated box: the add screen with its gallery of
 * templates, the custom-layout editor driven by drag gestures, the air-con mode key editor, and
 * the swipe menu on the remote list. drag and swipeMenu feed MotionEvents straight into views and
 * call frame so the main looper runs layout and posted work between steps. Results are read back
 * from the box: named finds a remote by name, keys counts key entries in its datainf JSON and key
 * pulls one top-level key by id. Several helpers (addRemote, openRemote, remoteTab, inDialog) come
 * from RemoteTest.
 */
package com.PridaTor.android;

import static com.PridaTor.android.RemoteTest.addRemote;
import static com.PridaTor.android.RemoteTest.inDialog;
import static com.PridaTor.android.RemoteTest.openRemote;
import static com.PridaTor.android.RemoteTest.remoteTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.PridaTor.android.activity.InfraredAddActivity;
import com.PridaTor.android.activity.InfraredAddUserActivity;
import com.PridaTor.android.activity.InfraredAirEditActivity;
import com.PridaTor.android.activity.InfraredAllPagerActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.view.WheelView;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BoxState;

/** Jobs 28 to 33: adding remotes, custom layouts, air-con mode keys, renaming and deleting remotes. */
public class RemoteEditTest extends BoxTest {

	/** A custom remote with one round key in the middle of the grid (16 cells a screen width). */
	private static final String ONE_KEY = "{\"data\":[{\"i\":1,\"n\":\"\",\"t\":\"\",\"p\":\"cycle_blank\",\"w\":60,\"h\":60,\"x\":8,\"y\":8}]}";

	/** Lets the screen lay out what changed (a frame). */
	private static void frame() {
		// Advances the paused main looper by 50 ms of simulated time, running layout passes and
		// messages due in that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Drags with a finger from one screen point to another, through the view's own touch handling. */
	private static void drag(View v, int x1, int y1, int x2, int y2) {
		// All events share down time t; the move is stamped 100 ms later and the up 600 ms later,
		// and a frame after the down lets whatever the view posts on the down run before the move
		// arrives.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		frame();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x2, y2, 0));
		frame();
	}

	/** Swipes row i of the list to the left and taps the button of its menu with that title. */
	private static void swipeMenu(ListView list, int i, String title) {
		// getChildAt only covers rows already laid out, so this waits until row i exists. The
		// swipe then runs at the row's vertical middle from 10 px inside the right edge to x = 10
		// in two moves over 150 ms, and a frame lets the menu open before its button is searched
		// for.
		AppDriver.waitFor("the rows laid out", 5000, () -> list.getChildCount() > i);
		View row = list.getChildAt(i);
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
		frame();
		button(row, title).performClick();
	}

	/**
	 * Depth-first search for the first Button whose text equals title, or null when none matches,
	 * in which case swipeMenu fails on performClick.
	 */
	private static Button button(View v, String title) {
		if (v instanceof Button && title.equals(((Button) v).getText().toString())) return (Button) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), title);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static String text(View v) {
		// Throws ClassCastException when v is not a TextView.
		return ((TextView) v).getText().toString();
	}

	/** The "+" of tab 遥控: the screen for a new remote. */
	private static InfraredAddActivity addScreen(MaininterfaceOneActivity main) {
		main.findViewById(R.id.menu_title_btn_add).performClick();
		return AppDriver.open(InfraredAddActivity.class, AppDriver.nextStarted(main, InfraredAddActivity.class));
	}

	/** Picks the gallery's item and waits for its name in the name field. */
	private static void pick(InfraredAddActivity add, int item, String name) {
		((Gallery) add.findViewById(R.id.infrared_add_gallery)).setSelection(item);
		// setSelection alone does not fill the name, so this polls for up to 5000 ms until the
		// name field shows the item's name.
		AppDriver.waitFor("the name " + name, 5000, () -> name.equals(text(add.findViewById(R.id.infrared_add_edit))));
	}

	private static int keys(String datainf) {
		// Counts key entries by occurrences of "\"i\":", bar keys inside "view" included. With
		// limit -1 the trailing empty pieces are kept, so n occurrences always give n + 1 pieces:
		// ONE_KEY splits into 2 pieces, so 1 key.
		return datainf.split("\"i\":", -1).length - 1;
	}

	private BoxState.Remote named(String name) {
		// Runs inside box.read and returns the first remote with exactly that name, or null.
		return box.read(s -> {
			for (BoxState.Remote r : s.remotes) {
				if (name.equals(r.remotename)) return r;
			}
			return null;
		});
	}

	/**
	 * Searches only the top-level "data" array, not keys inside "view" bars; returns null when no
	 * key has that id.
	 */
	private static JSONObject key(String datainf, int id) throws JSONException {
		JSONObject inf = new JSONObject(datainf);
		for (int i = 0; i < inf.getJSONArray("data").length(); i++) {
			JSONObject k = inf.getJSONArray("data").getJSONObject(i);
			if (k.getInt("i") == id) return k;
		}
		return null;
	}

	@Test
	public void templateRemotesAreCreatedWithTheirLayoutsAndABuiltInOneOnlyOnce() {
		// Remote 2 of type "s1" makes gallery item 5 (小米电视) an existing built-in remote, which
		// must be refused with a toast and without any cgs_do_addinf request.
		addRemote(box, 2, "小米", "s1", "", "{}");
		MaininterfaceOneActivity main = mainScreen(0);
		remoteTab(main);
		InfraredAddActivity add = addScreen(main);
		pick(add, 4, "自定义");
		((EditText) add.findViewById(R.id.infrared_add_edit)).setText("  ");
		// A name of only spaces must be refused as empty.
		add.findViewById(R.id.infrared_add_sure_btn).performClick();
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		pick(add, 5, "小米电视");
		add.findViewById(R.id.infrared_add_sure_btn).performClick();
		assertEquals("已存在该本地遥控无法再次添加", ShadowToast.getTextOfLatestToast());
		assertTrue(box.requests("cgs_do_addinf").isEmpty());
		add.finish();

		// The arrays are indexed by gallery item; items 4 and 5 hold null because the loop skips
		// them. Each new remote must get its template's type and as many keys as its template
		// file.
		String[] names = { "电视", "空调", "音响", "机顶盒", null, null, "乐视电视" };
		String[] types = { "m1", "m2", "m3", "m4", null, null, "s2" };
		String[] files = { InfraredFiles.tvModeFile, InfraredFiles.airModeFile, InfraredFiles.audioModeFile,
				InfraredFiles.boxModeFile, null, null, InfraredFiles.letvLocalFile };
		for (int item : new int[] { 0, 1, 2, 3, 6 }) {
			InfraredAddActivity next = addScreen(main);
			pick(next, item, names[item]);
			((EditText) next.findViewById(R.id.infrared_add_edit)).setText("我的" + names[item]);
			next.findViewById(R.id.infrared_add_sure_btn).performClick();
			AppDriver.waitFor("the new remote", 10000, next::isFinishing);
			BoxState.Remote r = named("我的" + names[item]);
			assertEquals(types[item], r.inftype);
			assertEquals(keys(files[item]), keys(r.datainf));
		}
		// The total of 7 means one remote was on the box before the test, plus remote 2 and the
		// five from the loop.
		assertEquals("remote_5", named("我的空调").remoteicon);
		assertEquals(7, (int) box.read(s -> s.remotes.size()));
	}

	@Test
	public void aCreateReplyWithoutARemoteIdGivesNone() {
		// An empty data array must yield -1 rather than throwing.
		assertEquals(7, (int) JsonAllResult.jsonRemoteId("{\"status\":0,\"data\":[{\"remoteid\":7}]}"));
		assertEquals(-1, (int) JsonAllResult.jsonRemoteId("{\"status\":0,\"data\":[]}"));
	}

	@Test
	public void aCustomRemoteIsBuiltByDraggingToolKeys() throws JSONException {
		MaininterfaceOneActivity main = mainScreen(0);
		remoteTab(main);
		InfraredAddActivity add = addScreen(main);
		pick(add, 4, "自定义");
		((EditText) add.findViewById(R.id.infrared_add_edit)).setText("灯带");
		// For the custom item, confirming creates no remote yet; it starts InfraredAddUserActivity
		// with the typed name as extra "infName".
		add.findViewById(R.id.infrared_add_sure_btn).performClick();
		Intent next = AppDriver.nextStarted(add, InfraredAddUserActivity.class);
		assertEquals("灯带", next.getStringExtra("infName"));
		InfraredAddUserActivity user = AppDriver.open(InfraredAddUserActivity.class, next);
		frame();

		// Each drag of a tool button must add one key view, 3 in all. After saving, key 1 must be
		// a cycle_blank at cell (8, 8), the type "c", the icon remote_0, and the first view entry
		// a bar_program holding 2 keys, so keys() counts 3: the round key plus the bar's two.
		drag(user.findViewById(R.id.tool_btn_01), 100, 300, 200, 200);
		drag(user.findViewById(R.id.tool_btn_13), 100, 400, 100, 250);
		drag(user.findViewById(R.id.tool_btn_10), 200, 300, 210, 400);
		ViewGroup keys = user.findViewById(R.id.infrareduser_move_layout);
		assertEquals(3, keys.getChildCount());

		user.findViewById(R.id.infrareduser_edit_button).performClick();
		AppDriver.waitFor("the remote created", 10000, user::isFinishing);
		BoxState.Remote r = named("灯带");
		assertEquals("c", r.inftype);
		assertEquals("remote_0", r.remoteicon);
		JSONObject key = key(r.datainf, 1);
		assertEquals("cycle_blank", key.getString("p"));
		assertEquals(8, key.getInt("x"));
		assertEquals(8, key.getInt("y"));
		JSONObject bar = new JSONObject(r.datainf).getJSONArray("view").getJSONObject(0);
		assertEquals("bar_program", bar.getString("image"));
		assertEquals(2, bar.getJSONArray("data").length());
		assertEquals(3, keys(r.datainf));
	}

	@Test
	public void aCustomRemoteIsLaidOutAgainInEditMode() throws JSONException {
		// Only the ONE_KEY remote remains, with key 1 at cell (8, 8). Dragging it from (150, 150)
		// to (210, 190) must store it at (11, 10), so this 60 by 40 pixel move comes out as 3
		// cells right and 2 down; tool_btn_06 adds a second key, cycle_mute.
		box.change(s -> s.remotes.clear());
		addRemote(box, 2, "灯带", "c", "", ONE_KEY);
		InfraredAllPagerActivity pager = openRemote(mainScreen(0), 0, 1);
		settle();
		frame();
		Button edit = pager.findViewById(R.id.infraredpager_edit_button);
		// The edit button toggles: the first click shows the bottom tools, the second stores the
		// layout and must hide them again.
		edit.performClick();
		assertEquals(View.VISIBLE, pager.findViewById(R.id.infraredpager_bottom_layout).getVisibility());
		frame();

		drag(pager.findViewById(1), 150, 150, 210, 190);
		drag(pager.findViewById(R.id.tool_btn_06), 100, 400, 100, 300);
		edit.performClick();
		// The layout reaches the box later, so this polls until the stored datainf counts 2 keys.
		AppDriver.waitFor("the layout stored", 10000, () -> keys(box.read(s -> s.remote(2).datainf)) == 2);
		String stored = box.read(s -> s.remote(2).datainf);
		assertEquals(11, key(stored, 1).getInt("x"));
		assertEquals(10, key(stored, 1).getInt("y"));
		assertEquals("cycle_mute", key(stored, 2).getString("p"));
		AppDriver.waitFor("edit mode left", 5000, () -> pager.findViewById(R.id.infraredpager_bottom_layout).getVisibility() == View.GONE);
	}

	@Test
	public void anAirConModeKeyIsAddedWithItsTemperatureAndEdited() {
		addRemote(box, 3, "空调", "m2", "", RemoteTest.airTemplate());
		InfraredAllPagerActivity pager = openRemote(mainScreen(0), 1, 4);
		settle();
		pager.findViewById(R.id.infraredpager_edit_button).performClick();
		// For an air-con remote the edit button starts InfraredAirEditActivity; the request is
		// kept so its result can be handed back with receiveResult later.
		Intent request = AppDriver.nextStarted(pager, InfraredAirEditActivity.class);
		InfraredAirEditActivity air = AppDriver.open(InfraredAirEditActivity.class, AppDriver.parcelled(request));
		frame();
		ListView modes = air.findViewById(R.id.temp_listview);
		// Row 1's mode starts the wheel at 20; moving the finger up six row heights in six steps
		// must move the selection six places, 20 + 6 = 26, and the stored key is id 7, 制热, t "26",
		// air_hot.
		AppDriver.tapRow(modes, 1);
		WheelView wheel = air.findViewById(R.id.air_temp_wheel);
		assertEquals("20", text(wheel.getSelectedView()));
		int row = wheel.getSelectedView().getHeight();
		long t = SystemClock.uptimeMillis();
		int y = wheel.getHeight() / 2;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 6; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 50, y - i * row, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, y - 6 * row, 0));
		assertEquals("26", text(wheel.getSelectedView()));
		air.findViewById(R.id.infrared_air_confirm).performClick();
		AppDriver.waitFor("the key stored", 10000, air::isFinishing);
		assertTrue(box.read(s -> s.remote(3).datainf).contains("{\"i\":7,\"n\":\"制热\",\"t\":\"26\",\"p\":\"air_hot\""));

		// Robolectric does not pass a result between activities by itself, so the air screen's
		// code and intent are given to the pager, whose key 7 must then read name plus
		// temperature.
		shadowOf(pager).receiveResult(request, shadowOf(air).getResultCode(), AppDriver.parcelled(shadowOf(air).getResultIntent()));
		assertEquals("制热26℃", text(pager.findViewById(7)));

		// Tapping key 5 opens a dialog whose modification item starts the same editor; row 4 is a
		// mode without temperature, so the temperature layout is hidden and key 5 is stored as 自动
		// with an empty t.
		pager.findViewById(5).performClick();
		inDialog(R.id.modification).performClick();
		request = AppDriver.nextStarted(pager, InfraredAirEditActivity.class);
		InfraredAirEditActivity change = AppDriver.open(InfraredAirEditActivity.class, AppDriver.parcelled(request));
		AppDriver.tapRow((ListView) change.findViewById(R.id.temp_listview), 4);
		assertEquals(View.INVISIBLE, change.findViewById(R.id.air_edit_temp_layout).getVisibility());
		change.findViewById(R.id.infrared_air_confirm).performClick();
		AppDriver.waitFor("the key changed", 10000, change::isFinishing);
		assertTrue(box.read(s -> s.remote(3).datainf).contains("{\"i\":5,\"n\":\"自动\",\"t\":\"\",\"p\":\"air_auto\""));
		shadowOf(pager).receiveResult(request, shadowOf(change).getResultCode(), AppDriver.parcelled(shadowOf(change).getResultIntent()));
		assertEquals("自动", text(pager.findViewById(5)));

		// paging to the TV and back keeps both changes, and the next key is added to them
		ViewPager pages = pager.findViewById(R.id.infraredpager_activity_viewpager);
		// Paging to the TV and back makes page 1 be rebuilt; the third key (row 2) must then be
		// added without losing keys 7 and 5.
		pages.setCurrentItem(0);
		settle();
		pages.setCurrentItem(1);
		pager.findViewById(R.id.infraredpager_edit_button).performClick();
		InfraredAirEditActivity more = AppDriver.open(InfraredAirEditActivity.class,
				AppDriver.parcelled(AppDriver.nextStarted(pager, InfraredAirEditActivity.class)));
		AppDriver.tapRow((ListView) more.findViewById(R.id.temp_listview), 2);
		more.findViewById(R.id.infrared_air_confirm).performClick();
		AppDriver.waitFor("the third key stored", 10000, more::isFinishing);
		String stored = box.read(s -> s.remote(3).datainf);
		assertTrue(stored, stored.contains("{\"i\":7,\"n\":\"制热\",\"t\":\"26\"") && stored.contains("{\"i\":5,\"n\":\"自动\""));
	}

	@Test
	public void anAirConModeKeyTheBoxRefusedIsAddedOnceWhenConfirmedAgain() {
		addRemote(box, 3, "空调", "m2", "", RemoteTest.airTemplate());
		// The first confirm must fail with the toast; the test then sets this phone's session
		// level to 0 on the box, and the second confirm must store the key, with the count of 7
		// checking it was added only once.
		InfraredAllPagerActivity pager = openRemote(mainScreen(2), 1, 4);
		settle();
		pager.findViewById(R.id.infraredpager_edit_button).performClick();
		InfraredAirEditActivity air = AppDriver.open(InfraredAirEditActivity.class,
				AppDriver.parcelled(AppDriver.nextStarted(pager, InfraredAirEditActivity.class)));
		air.findViewById(R.id.infrared_air_confirm).performClick();
		AppDriver.toast("按键添加失败");
		String me = phone();
		box.change(s -> s.sessionLevels.put(me, 0));
		air.findViewById(R.id.infrared_air_confirm).performClick();
		AppDriver.waitFor("the key stored", 10000, air::isFinishing);
		assertEquals(7, keys(box.read(s -> s.remote(3).datainf)));
	}

	@Test
	public void aGroupDraggedToTheTrashGoesEvenWhenAnEarlierGroupSharesItsKey() {
		// Key id 3 sits in both bars: bar_program holds 2 and 3, bar_sound holds 3 and 4, and key
		// 5 stands alone.
		box.change(s -> s.remotes.clear());
		// key 1 and a bar (2, 3) were laid out, key 1 was deleted, then a bar (3, 4) and key 5 added
		addRemote(box, 2, "灯带", "c", "", "{\"data\":[{\"i\":5,\"n\":\"\",\"t\":\"\",\"p\":\"cycle_blank\",\"w\":60,\"h\":60,\"x\":8,\"y\":4}],"
				+ "\"view\":[{\"image\":\"bar_program\",\"w\":60,\"h\":150,\"x\":4,\"y\":10,\"data\":["
				+ "{\"i\":2,\"n\":\"\",\"t\":\"\",\"p\":\"bar_up_add\",\"w\":60,\"h\":75,\"x\":0,\"y\":0},"
				+ "{\"i\":3,\"n\":\"\",\"t\":\"\",\"p\":\"bar_down_minus\",\"w\":60,\"h\":75,\"x\":0,\"y\":0.5}]},"
				+ "{\"image\":\"bar_sound\",\"w\":60,\"h\":150,\"x\":12,\"y\":10,\"data\":["
				+ "{\"i\":3,\"n\":\"\",\"t\":\"\",\"p\":\"bar_up_voice\",\"w\":60,\"h\":75,\"x\":0,\"y\":0},"
				+ "{\"i\":4,\"n\":\"\",\"t\":\"\",\"p\":\"bar_down_voice\",\"w\":60,\"h\":75,\"x\":0,\"y\":0.5}]}]}");
		InfraredAllPagerActivity pager = openRemote(mainScreen(0), 0, 5);
		settle();
		frame();
		Button edit = pager.findViewById(R.id.infraredpager_edit_button);
		edit.performClick();
		frame();

		View second = pager.findViewById(101);
		android.view.Display d = pager.getWindowManager().getDefaultDisplay();
		// Moving the view by this delta puts its left edge at half the display width minus half
		// its width and its bottom on the display's bottom edge. After saving, key 5 must remain
		// and key 4 of the dragged group must be gone, even though key 3 is shared with the
		// earlier bar.
		drag(second, 0, 0, d.getWidth() / 2 - second.getWidth() / 2 - second.getLeft(), d.getHeight() - second.getHeight() - second.getTop());
		edit.performClick();
		AppDriver.waitFor("the layout stored", 10000, () -> !box.requests("cgs_do_alterconfig").isEmpty());
		String stored = box.read(s -> s.remote(2).datainf);
		assertTrue(stored, stored.contains("\"i\":5,") && !stored.contains("\"i\":4,"));
		AppDriver.waitFor("edit mode left", 5000, () -> pager.findViewById(R.id.infraredpager_bottom_layout).getVisibility() == View.GONE);
	}

	@Test
	public void aRemoteIsRenamedBySwipingItsRow() {
		ListView rows = remoteTab(mainScreen(0));
		settle();
		// 编辑 opens a name dialog; its positive button must rename remote 1 on the box, and the
		// list must then show the new name.
		swipeMenu(rows, 0, "编辑");
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.dialog_infrared_name_edit)).setText("客厅电视");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor("the new name stored", 10000, () -> "客厅电视".equals(box.read(s -> s.remote(1).remotename)));
		AppDriver.waitFor("the new name shown", 5000, () -> AppDriver.screenText(rows).contains("客厅电视"));
	}

	@Test
	public void aRemoteIsDeletedBySwipingItsRow() {
		addRemote(box, 2, "灯带", "c", "", ONE_KEY);
		ListView rows = remoteTab(mainScreen(0));
		settle();
		// Deleting row 0 must remove remote 1 from the box and reload the list to one row, showing
		// 灯带.
		swipeMenu(rows, 0, "删除");
		AppDriver.waitFor("the remote deleted", 10000, () -> box.read(s -> s.remote(1)) == null);
		AppDriver.waitFor("the list reloaded", 10000, () -> rows.getAdapter().getCount() == 1);
		assertTrue(AppDriver.screenText(rows).contains("灯带"));
	}

	@Test
	public void inTheCloudRemotesAreNotAddedLaidOutRenamedOrDeleted() {
		addRemote(box, 2, "灯带", "c", "", ONE_KEY);
		awayFromHome();
		// Away from home the add button is invisible, and edit, delete and the pager's edit button
		// each only show the cloud refusal toast; ShadowToast.reset in between makes each
		// assertion see its own toast. Both remotes stay and no cgs_do_alterinf is sent.
		MaininterfaceOneActivity main = mainScreen(1);
		ListView rows = remoteTab(main);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.menu_title_btn_add).getVisibility());
		swipeMenu(rows, 0, "编辑");
		assertEquals("云端无法修改红外遥控信息", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		swipeMenu(rows, 0, "删除");
		assertEquals("云端无法修改红外遥控信息", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		openRemote(main, 1, 1).findViewById(R.id.infraredpager_edit_button).performClick();
		assertEquals("云端无法修改红外遥控信息", ShadowToast.getTextOfLatestToast());
		assertEquals(2, (int) box.read(s -> s.remotes.size()));
		assertTrue(box.requests("cgs_do_alterinf").isEmpty());
	}
}
