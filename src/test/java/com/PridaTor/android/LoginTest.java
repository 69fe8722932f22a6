/*
 * Tests login from the gateway list: a saved password at home over tcp and away over http, the
 * refusal toasts, registering a new phone, the push subscription after a cloud login, and how the
 * app handles a dropped box link or a reply to another request. knownPhone and awayFromHome set up
 * each case before the list opens, and tapGateway starts the login. The box's log of requests then
 * shows what the app sent.
 */
package com.PridaTor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.PridaTor.android.activity.CheckPasswordActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.security.MD5;
import com.PridaTor.android.service.SocketService;
import com.PridaTor.android.task.CommonPollTask;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.BoxStandIn;

/**
 * Job 6: tapping a gateway logs in with the saved password; each login status leads where the code says; the box
 * link that the login opens.
 */
public class LoginTest extends BoxTest {

	@Test
	public void localLoginOpensTheMainScreenWithItsTabs() {
		knownPhone("123456", 0);
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		Intent next = AppDriver.nextStarted(list, MaininterfaceOneActivity.class);
		assertEquals("tcp", box.awaitRequest("cgs_get_login", 0).channel);
		// The password is sent as its MD5 hash, not as typed.
		assertEquals(MD5.md5("123456"), box.awaitRequest("cgs_get_login", 0).get("password"));

		MaininterfaceOneActivity main = AppDriver.open(MaininterfaceOneActivity.class, next);
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		// Three tabs in this order; LampTest relies on 开关 being at index 2.
		assertEquals(3, tabs.getTabCount());
		assertEquals("快捷", ((TextView) tabs.getChildTabViewAt(0)).getText().toString());
		assertEquals("遥控", ((TextView) tabs.getChildTabViewAt(1)).getText().toString());
		assertEquals("开关", ((TextView) tabs.getChildTabViewAt(2)).getText().toString());
		assertTrue(AppDriver.screenText(main).contains("主人"));
	}

	@Test
	public void cloudLoginOpensTheMainScreenAndThePushChannel() {
		knownPhone("123456", 1);
		awayFromHome();
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		Intent next = AppDriver.nextStarted(list, MaininterfaceOneActivity.class);
		assertEquals("http", box.awaitRequest("cgs_get_login", 0).channel);

		AppDriver.open(MaininterfaceOneActivity.class, next);
		AppDriver.waitFor("the push subscription", 10000, () -> !box.requests("subscribe").isEmpty());
		// The subscription topic is the box's MAC.
		assertEquals(box.read(s -> s.mac), box.requests("subscribe").get(0).get("topic"));
	}

	@Test
	public void refusedLoginsToastTheReason() {
		knownPhone("123456", 3);
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		AppDriver.waitFor("the refusal", 10000, () -> "此网关不允许您访问".equals(ShadowToast.getTextOfLatestToast()));

		// With the client list emptied and autoconnect off, the refusal changes from this phone
		// being barred to new devices being barred.
		box.change(s -> {
			s.clients.clear();
			s.autoconnect = false;
		});
		settle();
		tapGateway(list);
		AppDriver.waitFor("the refusal", 10000, () -> "此网关不允许新设备连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cloudLoginOfAPhoneNotAllowedRemotelyIsRefused() {
		knownPhone("123456", 1);
		// The phone stays known at level 1 but loses remote access, so only the cloud login is
		// refused.
		box.change(s -> s.client(phone()).remote = false);
		awayFromHome();
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		AppDriver.waitFor("the refusal", 10000, () -> "此网关不允许您远程访问".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewPhoneRegistersThenAsksForThePassword() {
		// Without knownPhone the phone is new to the box: the tap registers it once, at level 1,
		// and then opens CheckPasswordActivity.
		box.change(s -> s.password = MD5.md5("123456"));
		SideslipOneActivity list = gatewayList();
		tapGateway(list);
		AppDriver.nextStarted(list, CheckPasswordActivity.class);
		assertEquals(1, box.requests("cgs_do_clientregist").size());
		assertEquals(1, (int) box.read(s -> s.client(phone()).level));
	}

	@Test
	public void eachDropOfTheBoxLinkIsToldAndReconnected() {
		mainScreen(0);
		String request = Values.getSwitchList_Url(app) + "\n";
		// Two drops in a row check that reconnecting works more than once.
		for (int drop = 1; drop <= 2; drop++) {
			box.stop();
			AppDriver.waitFor("the app to see the link closed", 10000, () -> ZHApplication.getInstance().clientSocket == null);
			ShadowToast.reset();
			// Sending on the closed link is what raises the reconnect toast.
			SocketService.instance.sendMessage(request);
			// The service restart that comes with the toast is left queued until the box is back and the receivers
			// of the failed link have ended, so that it alone reconnects.
			AppDriver.waitFor("the reconnect toast of drop " + drop, 10000, false,
					() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("正在尝试重新连接")
							&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SocketService.RecieveThread));
			// A newly started box replaces the stopped one in the field the helpers read.
			box = BoxStandIn.start();
			// connection_fail clears once the service has linked to the new box.
			AppDriver.waitFor("the link back", 10000, () -> !SocketService.instance.connection_fail);
		}
	}

	@Test
	public void aReplyToAnotherRequestEndsTheWaitAtItsTimeout() throws Exception {
		mainScreen(0);
		// The wait is for the mode-list action on the switch-list URL, so the reply that comes
		// belongs to another request; after 1000 ms the call gives up and returns an empty string.
		FutureTask<String> wait = new FutureTask<>(() -> CommonPollTask.doAsynRequest(app, Values.getSwitchList_Url(app),
				Values.AGREEMENT_CGS_GET_MODELIST, false, 1000));
		new Thread(wait).start();
		// The 5 s bound fails the test if the 1000 ms timeout is not kept.
		assertEquals("", wait.get(5, TimeUnit.SECONDS));
	}
}
