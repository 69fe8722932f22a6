/*
 * Drives the password screens against the simulated gateway held in box, and checks what the user
 * sees (toasts, the next screen started) and what reaches the box or the local preferences.
 * passwordScreen and setPasswordScreen both tap the gateway in the list and open whichever screen
 * that tap started. enterPassword and changePassword each try a wrong entry first and then the
 * right one, so one run covers both refusal and success. Tests that call awayFromHome before
 * driving the screens expect the gateway requests on the "http" channel instead of "tcp".
 */
package com.PridaTor.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.PridaTor.android.activity.ChangePasswordActivity;
import com.PridaTor.android.activity.CheckPasswordActivity;
import com.PridaTor.android.activity.SetPasswordActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.security.MD5;
import com.PridaTor.android.utils.ZHPrefsUtil;

import org.junit.Test;

/** Jobs 7 to 10: entering the password, the visitor, setting the first password, changing it. */
public class PasswordTest extends BoxTest {

	/** The saved password is out of date, so tapping the gateway opens the password screen. */
	private CheckPasswordActivity passwordScreen() {
		knownPhone("123456", 1);
		// This runs after knownPhone, so the box ends up holding the hash of "654321" while the
		// phone was set up with "123456"; the mismatch is what leads the tap to
		// CheckPasswordActivity.
		box.change(s -> s.password = MD5.md5("654321"));
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		// nextStarted returns the Intent the list launched, and open builds the screen from it, so
		// any extras the list set reach the activity.
		Intent next = AppDriver.nextStarted(list, CheckPasswordActivity.class);
		return AppDriver.open(CheckPasswordActivity.class, next);
	}

	/**
	 * local only chooses the channel the final login must have used: "tcp" at home, "http" when
	 * the caller set awayFromHome first. Both paths first enter "111111", which must be refused
	 * with the error toast, then "654321", the password the box holds.
	 */
	private void enterPassword(boolean local) {
		CheckPasswordActivity screen = passwordScreen();
		AppDriver.type(screen, R.id.checkpwd_edit, "111111");
		screen.findViewById(R.id.checkpwd_login).performClick();
		AppDriver.toast("账号或密码错误，请重新输入。");

		AppDriver.type(screen, R.id.checkpwd_edit, "654321");
		screen.findViewById(R.id.checkpwd_login).performClick();
		AppDriver.nextStarted(screen, MaininterfaceOneActivity.class);
		// The plain text, not the hash, is kept under "LocalPwd" plus the box's mac, so each
		// gateway has its own saved password.
		assertEquals("654321", ZHPrefsUtil.getInstance().getString("LocalPwd" + box.read(s -> s.mac), ""));
		assertEquals(local ? "tcp" : "http", last("cgs_get_login").channel);
	}

	@Test
	public void enteringThePasswordAtHomeLogsIn() {
		enterPassword(true);
		// Only the home path checks wifimode "1"; the cloud test leaves it unchecked.
		assertEquals("1", last("cgs_get_login").get("wifimode"));
	}

	@Test
	public void enteringThePasswordAwayLogsInThroughTheCloud() {
		awayFromHome();
		enterPassword(false);
	}

	@Test
	public void aVisitorLogsInAsAGuest() {
		CheckPasswordActivity screen = passwordScreen();
		// The visitor button needs no typing: the login must send password "0" and store Level 2
		// locally, unlike the 0 the first-password test expects.
		screen.findViewById(R.id.checkpwd_visitor).performClick();
		AppDriver.nextStarted(screen, MaininterfaceOneActivity.class);
		assertEquals("0", last("cgs_get_login").get("password"));
		assertEquals(2, ZHPrefsUtil.getInstance().getInt("Level", -1));
	}

	/**
	 * Nothing here calls knownPhone, so the gateway tap must start SetPasswordActivity; the cloud
	 * test calls knownPhone itself before using this.
	 */
	private SetPasswordActivity setPasswordScreen() {
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		Intent next = AppDriver.nextStarted(list, SetPasswordActivity.class);
		return AppDriver.open(SetPasswordActivity.class, next);
	}

	@Test
	public void theFirstPasswordIsCheckedThenSetOnTheBox() {
		SetPasswordActivity screen = setPasswordScreen();
		// Opening the screen must already have sent exactly one cgs_do_clientregist request.
		assertEquals(1, box.requests("cgs_do_clientregist").size());
		// The checks run in order: 5 characters gives the length toast, then the mismatched pair
		// 123456/123457 gives the mismatch toast; the retype only changes the confirm field,
		// because the first field still holds 123456.
		AppDriver.type(screen, R.id.setpwd_edit_newpw, "12345");
		AppDriver.type(screen, R.id.setpwd_edit_enpw, "12345");
		screen.findViewById(R.id.setpwd_set_layout).performClick();
		AppDriver.toast("密码不能长度小于6位");
		AppDriver.type(screen, R.id.setpwd_edit_newpw, "123456");
		AppDriver.type(screen, R.id.setpwd_edit_enpw, "123457");
		screen.findViewById(R.id.setpwd_set_layout).performClick();
		AppDriver.toast("密码设置不一致");

		AppDriver.type(screen, R.id.setpwd_edit_enpw, "123456");
		screen.findViewById(R.id.setpwd_set_layout).performClick();
		AppDriver.nextStarted(screen, MaininterfaceOneActivity.class);
		// On success the box holds the MD5 of the new password, and both the phone's client level
		// on the box and the local Level are 0.
		assertEquals(MD5.md5("123456"), box.read(s -> s.password));
		assertEquals(0, (int) box.read(s -> s.client(phone()).level));
		assertEquals(0, ZHPrefsUtil.getInstance().getInt("Level", -1));
	}

	@Test
	public void aRefusedFirstPasswordLeavesTheConfirmButtonToRetry() {
		SetPasswordActivity screen = setPasswordScreen();
		// Changing the box password after the screen opened makes the box refuse the request; the
		// confirm layout must be visible again and the progress view gone, so the user can retry.
		box.change(s -> s.password = MD5.md5("999999"));
		AppDriver.type(screen, R.id.setpwd_edit_newpw, "123456");
		AppDriver.type(screen, R.id.setpwd_edit_enpw, "123456");
		screen.findViewById(R.id.setpwd_set_layout).performClick();
		AppDriver.toast("密码设置失败");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.setpwd_set_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.setpwd_pro).getVisibility());
	}

	@Test
	public void theFirstPasswordSetThroughTheCloudLogsInThroughTheCloud() {
		knownPhone("123456", 1);
		// With an empty box password and the phone away, the first password goes through the
		// cloud; a fresh gateway tap must then go straight to the main screen and log in with the
		// MD5 of "Cl0ud9".
		box.change(s -> s.password = "");
		awayFromHome();
		SetPasswordActivity screen = setPasswordScreen();
		AppDriver.type(screen, R.id.setpwd_edit_newpw, "Cl0ud9");
		AppDriver.type(screen, R.id.setpwd_edit_enpw, "Cl0ud9");
		screen.findViewById(R.id.setpwd_set_layout).performClick();
		AppDriver.nextStarted(screen, MaininterfaceOneActivity.class);
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		AppDriver.nextStarted(list, MaininterfaceOneActivity.class);
		assertEquals(MD5.md5("Cl0ud9"), last("cgs_get_login").get("password"));
	}

	private void changePassword() {
		// The screen is opened with a null intent; "111111" must fail the old-password check, then
		// "123456" passes and the box ends with the MD5 of "abcdef".
		ChangePasswordActivity screen = AppDriver.open(ChangePasswordActivity.class, null);
		AppDriver.type(screen, R.id.changepwd_edit_old, "111111");
		AppDriver.type(screen, R.id.changepwd_edit_new, "abcdef");
		AppDriver.type(screen, R.id.changepwd_edit_new_ensure, "abcdef");
		screen.findViewById(R.id.changepwd_confirm).performClick();
		AppDriver.toast("原密码验证错误,请重新输入");

		AppDriver.type(screen, R.id.changepwd_edit_old, "123456");
		screen.findViewById(R.id.changepwd_confirm).performClick();
		AppDriver.toast("修改成功");
		assertEquals(MD5.md5("abcdef"), box.read(s -> s.password));
	}

	@Test
	public void theMasterChangesThePasswordAtHome() {
		mainScreen(0);
		changePassword();
	}

	@Test
	public void theMasterChangesThePasswordThroughTheCloud() {
		// The main screen is opened from the intent the list started and settled before the
		// change; the cgs_do_password request must then use the "http" channel.
		knownPhone("123456", 0);
		awayFromHome();
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		AppDriver.open(MaininterfaceOneActivity.class, AppDriver.nextStarted(list, MaininterfaceOneActivity.class));
		settle();
		changePassword();
		assertEquals("http", last("cgs_do_password").channel);
	}
}
