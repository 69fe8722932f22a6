/*
 * Walks the drawer's settings screens as master or family member, at home and through the cloud,
 * checking each change on the box, in the phone's preferences and database, and on screen. Most
 * scenarios are private helpers taking a boolean local, each run by one home test and one cloud
 * test; channel(local) gives the channel the requests must use. tap clicks a view and builds the
 * activity it started, so screens chain: main screen, drawer row, setup, then a sub-screen. After
 * a sub-screen finishes, its result is also checked on the screen beneath it.
 */
package com.PridaTor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.PridaTor.android.activity.ChangeNameActivity;
import com.PridaTor.android.activity.ClientManageActivity;
import com.PridaTor.android.activity.ClientManageSetActivity;
import com.PridaTor.android.activity.GatewayInfoActivity;
import com.PridaTor.android.activity.NameEditActivity;
import com.PridaTor.android.activity.sideslip.AccountnumberActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.activity.sideslip.MicroblogActivity;
import com.PridaTor.android.activity.sideslip.SetupActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.activity.sideslip.VXActivity;
import com.PridaTor.android.dbhelp.GatewayDBHelper;
import com.PridaTor.android.utils.ZHPrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 34 to 36 and 39 to 42: the box's info, its name, new clients, my name, the follow pages, the clients. */
public class SettingsTest extends BoxTest {

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and opens the screen it starts. */
	private static <T extends Activity> T tap(Activity from, int id, Class<T> next) {
		from.findViewById(id).performClick();
		// Fails unless the click started an activity of class next, taken from the intent that
		// from tried to start.
		return AppDriver.open(next, AppDriver.nextStarted(from, next));
	}

	/** Logs in at home or, away, through the cloud, and opens the main screen. */
	private MaininterfaceOneActivity main(int level, boolean local) {
		// At home mainScreen logs in directly; the cloud path below goes through the gateway list
		// as a user would.
		if (local) return mainScreen(level);
		// The phone is registered under 123456 at the given level before the app goes to the
		// cloud.
		knownPhone("123456", level);
		awayFromHome();
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		MaininterfaceOneActivity main = AppDriver.open(MaininterfaceOneActivity.class, AppDriver.nextStarted(list, MaininterfaceOneActivity.class));
		// settle lets the main screen's start-up requests finish before the test goes on.
		settle();
		return main;
	}

	/** The drawer's 系统设置. */
	private SetupActivity setup(int level, boolean local) {
		// left_slide_inits is the drawer row that opens SetupActivity.
		return tap(main(level, local), R.id.left_slide_inits, SetupActivity.class);
	}

	private String channel(boolean local) {
		return local ? "tcp" : "http";
	}

	private void boxInfo(boolean local) {
		GatewayInfoActivity info = tap(main(0, local), R.id.left_slide_top_icon_layouts, GatewayInfoActivity.class);
		// The fields are filled only when the reply arrives, so the MAC row being filled marks
		// that the reply has been shown.
		AppDriver.waitFor("the box info", 10000, () -> !text(info, R.id.gatewayinfo_sys_mac_tx).isEmpty());
		assertEquals(box.read(s -> s.mac), text(info, R.id.gatewayinfo_sys_mac_tx));
		assertEquals(box.read(s -> s.wifi.wifiname), text(info, R.id.gatewayinfo_net_ssid_tx));
		assertEquals(box.read(s -> s.wifi.ssid), text(info, R.id.gatewayinfo_net_name_tx));
		assertEquals(box.read(s -> s.wifi.ip), text(info, R.id.gatewayinfo_net_ip_tx));
		assertEquals("1.0.3", text(info, R.id.gatewayinfo_sys_version_tx));
		assertEquals(box.read(s -> s.firmware.date), text(info, R.id.gatewayinfo_sys_date_tx));
		// Level 0 shows the rank 主人, and the name row shows Phone.
		assertEquals("Phone", text(info, R.id.gatewayinfo_sys_name_tx));
		assertEquals("主人", text(info, R.id.gatewayinfo_sys_rank_tx));
		assertEquals(phone(), text(info, R.id.gatewayinfo_sys_ID_tx));
		assertEquals(channel(local), last("cgs_get_gatewayinfo").channel);
	}

	@Test
	public void theBoxAndUserInfoShowAtHome() {
		boxInfo(true);
	}

	@Test
	public void theBoxAndUserInfoShowThroughTheCloud() {
		boxInfo(false);
	}

	/** The name the gateway table of the phone's database keeps for the box. */
	private String savedName() {
		// Column 1 of the gateway table is the box's MAC, column 2 its name.
		try (Cursor c = new GatewayDBHelper(app).select()) {
			String name = null;
			// Every row is scanned; the last row matching the box's MAC wins, and null is returned
			// if none matches.
			while (c.moveToNext()) {
				if (c.getString(1).equals(box.read(s -> s.mac))) name = c.getString(2);
			}
			return name;
		}
	}

	private void renameBox(boolean local) {
		SetupActivity setup = setup(0, local);
		// the firmware and Wi-Fi rows are for the master at home only
		assertEquals(local ? View.VISIBLE : View.GONE, setup.findViewById(R.id.Six_gj).getVisibility());
		assertEquals(local ? View.VISIBLE : View.GONE, setup.findViewById(R.id.SEX).getVisibility());
		assertEquals("我的网关", text(setup, R.id.textview));
		ChangeNameActivity screen = tap(setup, R.id.two, ChangeNameActivity.class);
		assertEquals("我的网关", text(screen, R.id.changename_edittext));
		// A name of only spaces is rejected with a toast before any request is sent.
		AppDriver.type(screen, R.id.changename_edittext, "  ");
		screen.findViewById(R.id.changename_confirm).performClick();
		AppDriver.toast("网关名称不能为空");
		assertTrue(box.requests("cgs_do_gatewayname").isEmpty());

		AppDriver.type(screen, R.id.changename_edittext, "书房网关");
		screen.findViewById(R.id.changename_confirm).performClick();
		// The screen finishes only after the box has taken the name.
		AppDriver.waitFor("the name screen to close", 10000, screen::isFinishing);
		assertEquals("书房网关", box.read(s -> s.gatewayname));
		assertEquals(channel(local), last("cgs_do_gatewayname").channel);
		// The new name must reach the box, the preferences, the gateway table and the setup row
		// under the closed screen.
		assertEquals("书房网关", ZHPrefsUtil.getInstance().getString("GatewayName", ""));
		assertEquals("书房网关", savedName());
		assertEquals("书房网关", text(setup, R.id.textview));
	}

	@Test
	public void theMasterRenamesTheBoxAtHome() {
		renameBox(true);
	}

	@Test
	public void theMasterRenamesTheBoxThroughTheCloud() {
		renameBox(false);
	}

	private void confirm(String message) {
		// Fails with ClassCastException if the latest dialog is not an AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.screenText(dialog.getWindow().getDecorView()).contains(message));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void newClients(boolean local) {
		// autoconnect starts off, so forbid must be the selected button.
		box.change(s -> s.autoconnect = false);
		SetupActivity setup = setup(0, local);
		View allow = setup.findViewById(R.id.btn1), forbid = setup.findViewById(R.id.btn2);
		assertTrue(forbid.isSelected() && !allow.isSelected());
		allow.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idle runs the work posted by the cancel, so the selection is checked after it has been
		// applied.
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel must put the selection back to the box's choice, forbid.
		assertTrue("cancel shows the box's choice", forbid.isSelected() && !allow.isSelected());
		allow.performClick();
		confirm("允许新的客户端连接");
		AppDriver.waitFor("the box to accept new clients", 10000, () -> box.read(s -> s.autoconnect));
		assertTrue(allow.isSelected() && !forbid.isSelected());
		// The choice is kept in the IsAllow preference; the default false makes the wait pass only
		// once true is stored.
		AppDriver.waitFor("the saved choice", 5000, () -> ZHPrefsUtil.getInstance().getBoolean("IsAllow", false));

		forbid.performClick();
		confirm("禁止新的客户端连接");
		AppDriver.waitFor("the box to refuse new clients", 10000, () -> !box.read(s -> s.autoconnect));
		assertTrue(forbid.isSelected() && !allow.isSelected());
		assertEquals(channel(local), last("cgs_do_autoconnect").channel);
		AppDriver.waitFor("the saved choice", 5000, () -> !ZHPrefsUtil.getInstance().getBoolean("IsAllow", true));

		// the app starts again on a phone the box does not know: it is refused
		AppDriver.reset();
		// Removing this phone from the box's clients makes the box treat it as a new device.
		box.change(s -> s.clients.removeIf(c -> c.clientid.equals(phone())));
		tapGateway(gatewayList());
		AppDriver.toast("此网关不允许新设备连接");
	}

	@Test
	public void theMasterAllowsThenForbidsNewClientsAtHome() {
		newClients(true);
	}

	@Test
	public void theMasterAllowsThenForbidsNewClientsThroughTheCloud() {
		newClients(false);
	}

	@Test
	public void aFamilyMemberIsNotToldOfFirmwareAndSeesOnlyTheAccountRow() {
		MaininterfaceOneActivity main = mainScreen(1);
		// Waits for the version check request so that any firmware prompt would have had a chance
		// to appear.
		box.awaitRequest("cg_do_checkver", 5000);
		settle();
		// main.dialog stays null: no firmware dialog for a family member.
		assertEquals(null, main.dialog);
		assertEquals(View.GONE, main.findViewById(R.id.menu_title_img_sliding_update).getVisibility());
		SetupActivity setup = tap(main, R.id.left_slide_inits, SetupActivity.class);
		// Every row except the account row is hidden at level 1.
		for (int row : new int[] { R.id.two, R.id.select, R.id.Four, R.id.Five, R.id.Six_gj, R.id.SEX }) {
			assertEquals(View.GONE, setup.findViewById(row).getVisibility());
		}
		assertEquals(View.VISIBLE, setup.findViewById(R.id.Accountnumber).getVisibility());
	}

	private void myName(int level, boolean local) {
		AccountnumberActivity account = tap(setup(level, local), R.id.Accountnumber, AccountnumberActivity.class);
		assertEquals("Phone", text(account, R.id.textviews));
		NameEditActivity edit = tap(account, R.id.sixs, NameEditActivity.class);
		assertEquals("Phone", text(edit, R.id.nameedit_et));
		AppDriver.type(edit, R.id.nameedit_et, "小明");
		edit.findViewById(R.id.nameedit_confirm).performClick();
		AppDriver.waitFor("the name screen to close", 10000, edit::isFinishing);
		assertEquals("小明", box.read(s -> s.client(phone()).mastername));
		assertEquals(channel(local), last("cgs_do_mastername").channel);
		// modifyclientid is the phone's own id, since the user renames themselves.
		assertEquals(phone(), last("cgs_do_mastername").get("modifyclientid"));
		assertEquals("小明", ZHPrefsUtil.getInstance().getString("MasterName", ""));
		// Result code 101 with the UserName extra is how the account screen gets the new name,
		// checked on it below.
		assertEquals(101, shadowOf(edit).getResultCode());
		assertEquals("小明", shadowOf(edit).getResultIntent().getStringExtra("UserName"));
		assertEquals("小明", text(account, R.id.textviews));
	}

	@Test
	public void aFamilyMemberChangesTheirNameAtHome() {
		myName(1, true);
	}

	@Test
	public void theMasterChangesTheirNameThroughTheCloud() {
		myName(0, false);
	}

	@Test
	public void theFollowPagesShowTheWeiboWidgetAndTheWechatNote() {
		// Opened with a null intent and no login, since these pages need neither.
		AccountnumberActivity account = AppDriver.open(AccountnumberActivity.class, null);
		MicroblogActivity weibo = tap(account, R.id.microblog, MicroblogActivity.class);
		assertEquals("http://widget.weibo.com/dialog/follow.php?fuid=1234567890&refer=&language=zh_cn&type=widget_page"
				+ "&vsrc=app_followbutton&backurl=&rnd=1437458968765",
				shadowOf((WebView) weibo.findViewById(R.id.webviews)).getLastLoadedUrl());
		weibo.findViewById(R.id.cellsd).performClick();
		// cellsd finishes the page.
		assertTrue(weibo.isFinishing());

		VXActivity wechat = tap(account, R.id.VX, VXActivity.class);
		assertTrue(AppDriver.screenText(wechat).contains("公众号"));
		wechat.findViewById(R.id.cellVXd).performClick();
		assertTrue(wechat.isFinishing());
	}

	private static String row(ListView list, int i) {
		// getView with a null convertView builds a fresh row view, read as newline-separated text.
		return AppDriver.screenText(list.getAdapter().getView(i, null, list));
	}

	private ListView clientList(ClientManageActivity clients) {
		ListView list = clients.findViewById(R.id.clientmanage_listview);
		AppDriver.waitFor("the client list", 10000, () -> list.getAdapter() != null);
		return list;
	}

	private void clients(boolean local) {
		ListView list = clientList(tap(setup(0, local), R.id.Five, ClientManageActivity.class));
		// Four rows: a header and this phone, then a header and the other client.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("我的设备\n", row(list, 0));
		assertEquals("用户\nPhone\n主人\n", row(list, 1));
		assertEquals("其他设备\n", row(list, 2));
		assertEquals("爸爸\nMI 4LTE\n主人\n", row(list, 3));
		assertEquals(channel(local), last("cgs_get_levellists").channel);
	}

	@Test
	public void theMasterListsThePhonesUsingTheBoxAtHome() {
		clients(true);
	}

	@Test
	public void theMasterListsThePhonesUsingTheBoxThroughTheCloud() {
		clients(false);
	}

	/** Opens the client's page as Android hands the intent over. */
	private ClientManageSetActivity clientPage(ClientManageActivity clients, ListView list, int row) {
		AppDriver.tapRow(list, row);
		// parcelled passes the intent through a Parcel, so its extras must survive parcelling as
		// they do on a device.
		return AppDriver.open(ClientManageSetActivity.class, AppDriver.parcelled(AppDriver.nextStarted(clients, ClientManageSetActivity.class)));
	}

	private void clientLevelAndName(boolean local) {
		ClientManageActivity clients = tap(setup(0, local), R.id.Five, ClientManageActivity.class);
		ListView list = clientList(clients);

		// Row 3 is the other client.
		ClientManageSetActivity other = clientPage(clients, list, 3);
		assertEquals("爸爸", text(other, R.id.clientset_mastername_edit));
		assertEquals("master-phone-0001", text(other, R.id.clientset_deviceid_tx));
		assertEquals("2015-07-20 21:05:11", text(other, R.id.clientset_lasttime_tx));
		// Row 1 of the level list sets level 1, checked on the box below.
		AppDriver.tapRow((ListView) other.findViewById(R.id.clientset_lv), 1);
		AppDriver.type(other, R.id.clientset_mastername_edit, "爷爷");
		other.findViewById(R.id.clientset_confirm).performClick();
		AppDriver.waitFor("the client page to close", 10000, other::isFinishing);
		assertEquals(1, (int) box.read(s -> s.client("master-phone-0001").level));
		assertEquals("爷爷", box.read(s -> s.client("master-phone-0001").mastername));
		assertEquals(channel(local), last("cgs_do_level").channel);

		ClientManageSetActivity mine = clientPage(clients, list, 1);
		// Tapping a level on the phone's own page only shows a toast.
		AppDriver.tapRow((ListView) mine.findViewById(R.id.clientset_lv), 3);
		assertEquals("不能修改自己的权限", ShadowToast.getTextOfLatestToast());
		AppDriver.type(mine, R.id.clientset_mastername_edit, "我的手机");
		mine.findViewById(R.id.clientset_confirm).performClick();
		AppDriver.waitFor("the client page to close", 10000, mine::isFinishing);
		assertEquals("我的手机", box.read(s -> s.client(phone()).mastername));
		// The level stays 0, and the single cgs_do_level is the other client's, so saving one's
		// own page sent none.
		assertEquals(0, (int) box.read(s -> s.client(phone()).level));
		assertEquals(1, box.requests("cgs_do_level").size());
		// Renaming one's own phone here also updates the MasterName preference.
		assertEquals("我的手机", ZHPrefsUtil.getInstance().getString("MasterName", ""));
	}

	@Test
	public void theMasterChangesAClientsLevelAndNamesAtHome() {
		clientLevelAndName(true);
	}

	@Test
	public void theMasterChangesAClientsLevelAndNamesThroughTheCloud() {
		clientLevelAndName(false);
	}
}
