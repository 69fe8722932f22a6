/*
 * Drives the app's menu features (app update, theme, sharing, help, about, feedback) and its crash
 * handler against the box that BoxTest starts fresh for each test. Each test taps views and reads
 * results through Robolectric shadows: the latest dialog or toast, intents the app started, the
 * URL a web view loaded. An intent returned by AppDriver.nextStarted is only recorded, so a test
 * passes it to AppDriver.open when it needs the screen. Checks on the box side go through its
 * recorded requests by action or path.
 */
package com.PridaTor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.PridaTor.android.activity.AboutActivity;
import com.PridaTor.android.activity.CopyRightActivity;
import com.PridaTor.android.activity.HelpActivity;
import com.PridaTor.android.activity.MogoWebActivity;
import com.PridaTor.android.activity.ShareActivity;
import com.PridaTor.android.activity.ThemeActivity;
import com.PridaTor.android.activity.WelComeActivity;
import com.PridaTor.android.activity.sideslip.HelptwoActivity;
import com.PridaTor.android.activity.sideslip.SideslipOneActivity;
import com.PridaTor.android.exception.ZHCrashHandler;
import com.PridaTor.android.utils.ZHPrefsUtil;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Request;

/** Jobs 45 to 50 and the crash report: app update, theme, share, help, about, feedback. */
public class AppMenuTest extends BoxTest {

	/**
	 * Only works for views whose background is a plain ColorDrawable; any other drawable makes the
	 * cast throw ClassCastException.
	 */
	private static int colorOf(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** The web page the screen shows in the web view it put into the container. */
	private static String pageOf(View container) {
		// Expects the web view to be the container's first child; the shadow reports the last URL
		// passed to loadUrl, not what a page later navigated to.
		return shadowOf((WebView) ((ViewGroup) container).getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void aNewerAppVersionIsOfferedAndItsFileDownloadedAndInstalled() throws Exception {
		// Launching to the gateway list is enough to start the app-version check; the dialog may
		// come after the list, so the next line polls for it.
		gatewayList();
		AppDriver.waitFor("the update dialog", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must show the release notes the box serves for the app (s.app.verinfo).
		assertTrue(AppDriver.screenText(dialog.getWindow().getDecorView()).contains(box.read(s -> s.app.verinfo)));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download is expected at the external storage root under Config.saveFileName, the
		// same path the installer intent must point to.
		File apk = new File(Environment.getExternalStorageDirectory(), Config.saveFileName);
		Intent[] installer = new Intent[1];
		// getNextStartedActivity consumes each intent, so started activities that are not
		// ACTION_VIEW are read and skipped until the installer shows up.
		AppDriver.waitFor("the installer", 10000, () -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(installer[0].getAction()));
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		assertEquals(apk.getPath(), installer[0].getData().getPath());
		assertArrayEquals(box.apkBytes(), Files.readAllBytes(apk.toPath()));
		// Exactly one GET of the package means the download was neither repeated nor split.
		assertEquals(1, box.requests("GET /download/android/Gateway-2.apk").size());
	}

	@Test
	public void noDialogWhenTheServedVersionIsNotNewer() {
		box.change(s -> s.app.ver = "1");
		// Zeroing the stored server version makes the check observable: the wait ends when the app
		// stores the served "1" (0 to 1), and only then is the missing dialog meaningful.
		Config.serverVersion = 0;
		gatewayList();
		AppDriver.waitFor("the version check", 10000, () -> Config.serverVersion == 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aChosenThemeColoursTheTitlesAndTheRing() {
		ThemeActivity theme = AppDriver.open(ThemeActivity.class, null);
		GridView colours = theme.findViewById(R.id.theme_gv);
		// Taps grid position 1 (the blue entry); the saved preference holds the colour's resource
		// id, not the colour value.
		colours.performItemClick(colours.getAdapter().getView(1, null, colours), 1, 0);
		AppDriver.waitFor("the theme to be saved", 5000,
				() -> ZHPrefsUtil.getInstance().getInt("DefaultTextColor", 0) == R.color.theme_color_blue);
		// The resource id from the preferences is resolved here so it can be compared with the
		// title's actual background colour.
		int blue = app.getResources().getColor(R.color.theme_color_blue);
		assertEquals(blue, colorOf(theme.findViewById(R.id.changetheme_title_background)));
		assertEquals(R.drawable.theme_blue_cycle, ZHPrefsUtil.getInstance().getInt("DefaultLampBg", 0));

		// Other screens read the saved theme when created, so a freshly opened about screen and
		// theme screen must both show blue.
		AboutActivity about = AppDriver.open(AboutActivity.class, null);
		assertEquals(blue, colorOf(about.findViewById(R.id.about_title_background)));
		ThemeActivity again = AppDriver.open(ThemeActivity.class, null);
		ImageView ring = again.findViewById(R.id.theme_circular_inbg);
		assertEquals(R.drawable.theme_blue_cycle, shadowOf(ring.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aSavedThemeThatMatchesNoColourStaysWhenSetIsTapped() {
		// Gray is not one of the grid's colours, so the theme screen finds no selected entry for
		// it.
		ZHPrefsUtil.getInstance().putInt("DefaultTextColor", R.color.gray);
		ThemeActivity theme = AppDriver.open(ThemeActivity.class, null);
		View set = theme.findViewById(R.id.changetheme_set_btn);
		set.performClick();
		AppDriver.waitFor("the set button back", 5000, () -> set.getVisibility() == View.VISIBLE);
		// Tapping set without choosing a colour must leave the saved gray in place instead of
		// overwriting it.
		assertEquals(R.color.gray, ZHPrefsUtil.getInstance().getInt("DefaultTextColor", 0));
	}

	@Test
	public void theAppIsSharedToWechatFriendsMomentsAndWeibo() {
		ShareActivity share = AppDriver.open(ShareActivity.class, null);
		share.findViewById(R.id.share_layout_1).performClick();
		// The request handed to the WX API is read back from WXAPIFactory.lastReq.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("蘑菇助手", req.message.title);
		assertEquals("http://www.share-site.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		share.findViewById(R.id.share_layout_2).performClick();
		// The second layout sends the same kind of request to the timeline scene instead of the
		// session scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);

		share.findViewById(R.id.share_layout_3).performClick();
		SendMultiMessageToWeiboRequest weibo = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest;
		assertEquals("http://www.share-site.example", weibo.multiMessage.mediaObject.actionUrl);
		assertTrue(weibo.multiMessage.textObject.text.startsWith("可以代替遥控器"));
		// Weibo answers by starting the screen again (single top): Android hands it the intent
		Intent response = AppDriver.nextStarted(share, ShareActivity.class);
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnNewIntent(share, response);
		// onNewIntent shows the toast directly, so no waiting is needed after delivering the
		// response.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpShowsTheHelpPageAndTheOverlay() {
		SideslipOneActivity list = gatewayList();
		list.findViewById(R.id.gate_left_slide_helps).performClick();
		// The help screen is opened with the intent the list started, so it sees the same extras
		// as on a device.
		HelpActivity help = AppDriver.open(HelpActivity.class, AppDriver.nextStarted(list, HelpActivity.class));
		assertEquals("http://www.vendor.example/help/help.html", pageOf(help.findViewById(R.id.help_layout_web)));

		list.findViewById(R.id.rightbtn).performClick();
		HelptwoActivity overlay = AppDriver.open(HelptwoActivity.class, AppDriver.nextStarted(list, HelptwoActivity.class));
		assertTrue(AppDriver.screenText(overlay).contains("点击网关即可登录"));
		overlay.findViewById(R.id.help_two).performClick();
		// Tapping the overlay finishes it rather than starting another screen.
		assertTrue(overlay.isFinishing());
	}

	@Test
	public void aboutOpensTheGuideTheReleaseNotesAndTheWebsite() {
		SideslipOneActivity list = gatewayList();
		list.findViewById(R.id.gate_left_slide_abouts).performClick();
		AboutActivity about = AppDriver.open(AboutActivity.class, AppDriver.nextStarted(list, AboutActivity.class));
		assertTrue(AppDriver.screenText(about).contains("V1.0"));
		ListView rows = about.findViewById(R.id.about_lv);

		// Rows 0, 1 and 3 each start a screen: 0 the guide, 1 the release notes, 3 the website;
		// row 2 opens the feedback panel, tested below.
		AppDriver.tapRow(rows, 0);
		AppDriver.nextStarted(about, WelComeActivity.class);
		AppDriver.tapRow(rows, 1);
		CopyRightActivity notes = AppDriver.open(CopyRightActivity.class, AppDriver.nextStarted(about, CopyRightActivity.class));
		assertTrue(AppDriver.screenText(notes).contains("版本更新说明"));
		AppDriver.tapRow(rows, 3);
		MogoWebActivity site = AppDriver.open(MogoWebActivity.class, AppDriver.nextStarted(about, MogoWebActivity.class));
		assertEquals("http://www.vendor-site.example", pageOf(site.findViewById(R.id.mogoweb_layout_web)));
	}

	@Test
	public void feedbackIsSentToTheCloud() {
		AboutActivity about = AppDriver.open(AboutActivity.class, null);
		// Row 2 starts no activity; it shows the feedback panel inside the about screen.
		AppDriver.tapRow((ListView) about.findViewById(R.id.about_lv), 2);
		View panel = about.findViewById(R.id.feedback_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		about.findViewById(R.id.send_feedback).performClick();
		assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
		// The empty text is rejected locally: a toast and no cs_do_advice request reaches the box.
		assertTrue(box.requests("cs_do_advice").isEmpty());

		((EditText) about.findViewById(R.id.et_help_feedback)).setText("希望增加定时开关");
		// The counter reflects the typed length against a limit of 100: the eight characters typed
		// give "8/100".
		assertTrue(AppDriver.screenText(panel).contains("8/100"));
		about.findViewById(R.id.send_feedback).performClick();
		// Sending is asynchronous, so the thanks toast is polled for; the panel is hidden once it
		// appears.
		AppDriver.waitFor("the thanks", 10000, () -> "感谢您的支持！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, panel.getVisibility());
		Request advice = last("cs_do_advice");
		assertEquals("希望增加定时开关", advice.get("advice"));
		assertEquals("tel", advice.get("tel"));
		// The feedback is tagged with this phone's device id as its client id.
		assertEquals(phone(), advice.get("clientid"));
	}

	@Test
	public void anUncaughtExceptionIsReportedThenHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		// The app installs its crash handler at startup, so it is already the default before the
		// test begins.
		assertTrue(installed instanceof ZHCrashHandler);
		List<Throwable> handedOn = new CopyOnWriteArrayList<Throwable>();
		// A recording handler becomes the default, so that re-running init makes it the handler
		// that ZHCrashHandler hands exceptions on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			// installed over the handler before it, as the app does at its start
			ZHCrashHandler.init(app);
			// The exception has to escape a thread's run method for the default uncaught-exception
			// handler to be called.
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("the lamp list broke");
			});
			crashing.start();
			// join waits at most 10 s; if the thread is still running, the assertions that follow
			// fail.
			crashing.join(10000);
			Request log = last("cs_do_errorlog");
			assertTrue(log.get("errortext"), log.get("errortext").startsWith("java.lang.IllegalStateException: the lamp list broke"));
			// The logged text carries the stack trace as well as the message, so it names this
			// test class as a frame.
			assertTrue(log.get("errortext"), log.get("errortext").contains("at com.PridaTor.android.AppMenuTest"));
			assertEquals("Android", log.get("os"));
			// The exception must be passed on exactly once after being reported.
			assertEquals(1, handedOn.size());
			assertEquals("the lamp list broke", handedOn.get(0).getMessage());
		} finally {
			// Restores the app's own handler so that later tests run with it.
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
	}
}
