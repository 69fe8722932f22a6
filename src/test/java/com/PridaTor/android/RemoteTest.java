/*
 * Drives the app's remote screens in Robolectric against the box from BoxTest, then checks both
 * what the screens show and what the box recorded. The helpers tap tab 1 of the main screen, tap a
 * row to start InfraredAllPagerActivity, and wait until a given key id exists, so each test starts
 * from a pager whose keys are drawn. Box state is set with box.change and read with box.read, and
 * last(action) returns the latest request of that action with its channel: tcp at home, http in
 * the cloud. The learning-countdown tests advance the main looper's clock with idleFor instead of
 * sleeping.
 */
package com.PridaTor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.PridaTor.android.activity.InfraredAllPagerActivity;
import com.PridaTor.android.activity.sideslip.MaininterfaceOneActivity;
import com.PridaTor.android.dbhelp.InfraredDBHelper;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.utils.PackJsonUtil;
import com.PridaTor.android.view.LoadingDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BoxStandIn;
import standin.BoxState;

/** Jobs 23 to 27: the remote list of tab 遥控, a remote's keys, sending, learning, a learned key's menu; at home and in the cloud. */
public class RemoteTest extends BoxTest {

	/** Taps tab 遥控 and waits for its remote list. */
	static ListView remoteTab(MaininterfaceOneActivity main) {
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
		// Waiting for visibility and a set adapter, not only for the view, lets callers count or
		// tap rows straight away.
		AppDriver.waitFor("the remote list", 10000, () -> {
			ListView rows = main.findViewById(R.id.infrared_fragment_lv);
			return rows != null && rows.getVisibility() == View.VISIBLE && rows.getAdapter() != null;
		});
		// Looked up again because the view found inside the lambda is not visible out here.
		return main.findViewById(R.id.infrared_fragment_lv);
	}

	/** Taps remote row i of the list and waits for the remote's keys (the key with that id). */
	static InfraredAllPagerActivity openRemote(MaininterfaceOneActivity main, int i, int keyid) {
		// remoteTab taps the tab and waits again, so this works whether or not the list is already
		// showing.
		AppDriver.tapRow(remoteTab(main), i);
		// nextStarted takes the intent that the row tap asked main to start; open builds the pager
		// from it, so the extras set by the tap reach the pager.
		Intent next = AppDriver.nextStarted(main, InfraredAllPagerActivity.class);
		InfraredAllPagerActivity pager = AppDriver.open(InfraredAllPagerActivity.class, next);
		// keyid must be a key that the remote's layout creates; an id that never appears makes the
		// wait time out after 10 s.
		AppDriver.waitFor("the keys of the remote", 10000, () -> pager.findViewById(keyid) != null);
		return pager;
	}

	/** The state image a key shows while not pressed (its background layer). */
	static int keyState(View key) {
		// getCurrent picks the drawable for the key's present state, a LayerDrawable when it is
		// not pressed; layer 0 is the state image, and its resource id is what the tests compare
		// with constants such as cycle_learned or cycle_cover.
		LayerDrawable normal = (LayerDrawable) key.getBackground().getCurrent();
		return shadowOf(normal.getDrawable(0)).getCreatedFromResId();
	}

	/** Adds a remote to the box, as the app would have created it. */
	static void addRemote(BoxStandIn box, int id, String name, String type, String learned, String datainf) {
		// The remote is part of the box state, so it is in the next cgs_get_inflist and
		// cgs_get_infrared replies.
		box.change(s -> {
			BoxState.Remote r = new BoxState.Remote();
			r.remoteid = id;
			r.remotename = name;
			r.remoteicon = "remote_0";
			r.inftype = type;
			// learnedkey joins learned key ids with '*': with keys 1 and 2 learned, learning 12
			// gives "1*2*12", as a later test expects.
			r.learnedkey = learned;
			// datainf is the layout JSON: a data array with one object per key, where i is its id,
			// n its label and p its image name.
			r.datainf = datainf;
			s.remotes.add(r);
		});
	}

	/** The air-con template as the app sends it for a new air-con remote. */
	static String airTemplate() {
		// Reads the air-con key file through the app's own JsonAllResult and PackJsonUtil, so the
		// stored layout has the same shape the app would send.
		return PackJsonUtil.packJson(JsonAllResult.jsonSingleInfraredKeys(InfraredFiles.airModeFile));
	}

	/** The dialog on top, its view with that id. */
	static View inDialog(int id) {
		// Searches the decor view of the most recently created dialog; the result is null if that
		// layout has no such id.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
	}

	@Test
	public void theRemoteTabListsTheBoxsRemotesAndCachesTheReply() {
		// Level 0 at home; the box starts with one remote, 电视.
		ListView rows = remoteTab(mainScreen(0));
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(AppDriver.screenText(rows).contains("电视"));
		assertEquals("tcp", last("cgs_get_inflist").channel);

		// the pool thread stores the reply after the list is shown
		AppDriver.waitFor("the reply cached", 5000, () -> {
			// try-with-resources closes the cursor on every poll; column 2 holds the cached reply
			// JSON.
			try (Cursor c = new InfraredDBHelper(app).select()) {
				return c.moveToLast() && c.getString(2).contains("\"remotename\":\"电视\"");
			}
		});
	}

	@Test
	public void theRemoteListIsCachedInOneRowHoweverOftenItIsShown() {
		MaininterfaceOneActivity main = mainScreen(0);
		remoteTab(main);
		// settle lets the first reply be cached before the user leaves the tab and comes back.
		settle();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
		remoteTab(main);
		settle();
		// The list was fetched twice, yet the count is 1: the cache row is replaced, not appended.
		Cursor c = new InfraredDBHelper(app).select();
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void theRemoteListStopsLoadingWhenTheBoxCannotBeReached() {
		awayFromHome();
		MaininterfaceOneActivity main = mainScreen(1);
		// The box is stopped only after the main screen is up, so the login succeeds and only the
		// list request fails.
		box.stop();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
		AppDriver.waitFor("the loading to end", 10000,
				() -> main.findViewById(R.id.infrared_fragment_pro).getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.infrared_fragment_lv).getVisibility());
	}

	@Test
	public void aRemoteShowsItsKeysWithTheLearnedOnesMarkedAndPagesToTheNext() {
		// A second remote with a single key, id 40, so the test can tell when its page has loaded.
		addRemote(box, 2, "投影", "c", "",
				"{\"data\":[{\"i\":40,\"n\":\"开\",\"t\":\"\",\"p\":\"cycle_power_on\",\"w\":60,\"h\":60,\"x\":8,\"y\":4}]}");
		MaininterfaceOneActivity main = mainScreen(0);
		// Row 0 is remote 1, 电视; opening waits for its key 1.
		InfraredAllPagerActivity pager = openRemote(main, 0, 1);
		assertEquals("电视", ((TextView) pager.findViewById(R.id.infraredpager_title_name)).getText().toString());
		assertEquals("1", last("cgs_get_infrared").get("remoteid"));
		// Keys 1 and 2 are in remote 1's learned list, so they show cycle_learned; key 12 is not
		// learned and shows cycle_cover, and key 3, a bar-shaped key, shows bar_up_cover.
		assertEquals(R.drawable.cycle_learned, keyState(pager.findViewById(1)));
		assertEquals(R.drawable.cycle_learned, keyState(pager.findViewById(2)));
		assertEquals(R.drawable.cycle_cover, keyState(pager.findViewById(12)));
		assertEquals(R.drawable.bar_up_cover, keyState(pager.findViewById(3)));
		assertTrue(AppDriver.screenText(pager).contains("自定义"));

		((ViewPager) pager.findViewById(R.id.infraredpager_activity_viewpager)).setCurrentItem(1);
		AppDriver.waitFor("the second remote's keys", 10000, () -> pager.findViewById(40) != null);
		assertEquals("投影", ((TextView) pager.findViewById(R.id.infraredpager_title_name)).getText().toString());
		assertEquals("2", last("cgs_get_infrared").get("remoteid"));
	}

	@Test
	public void keysThatComeAfterTheUserPagedBackStayWithTheirRemote() {
		addRemote(box, 2, "投影", "c", "",
				"{\"data\":[{\"i\":40,\"n\":\"开\",\"t\":\"\",\"p\":\"cycle_power_on\",\"w\":60,\"h\":60,\"x\":8,\"y\":4}]}");
		InfraredAllPagerActivity pager = openRemote(mainScreen(0), 0, 1);
		// settle first, so remote 1's keys are drawn before paging starts.
		settle();
		ViewPager pages = pager.findViewById(R.id.infraredpager_activity_viewpager);
		// on to the next remote and back before its keys come
		pages.setCurrentItem(1);
		pages.setCurrentItem(0);
		settle();
		// Remote 2's key 40 must not appear on remote 1's page, even though its reply arrived
		// after the user paged back.
		assertNull(pager.findViewById(40));
		assertEquals(R.drawable.cycle_learned, keyState(pager.findViewById(1)));

		// Paging forward again still brings remote 2's keys onto its own page.
		pages.setCurrentItem(1);
		AppDriver.waitFor("the second remote's keys", 10000, () -> pager.findViewById(40) != null);
	}

	@Test
	public void aRemoteTheBoxNoLongerAnswersForComesFromThePhonesCopy() {
		MaininterfaceOneActivity main = mainScreen(0);
		// Finishing the first pager makes the second open build a fresh one.
		openRemote(main, 0, 1).finish();
		box.change(s -> s.remotes.clear());
		// Clearing the request log lets the count below cover only the second open.
		box.clearRequests();

		InfraredAllPagerActivity again = openRemote(main, 0, 12);
		// Even though the box no longer holds remote 1, key 1 is drawn learned, so the layout
		// comes from what the phone kept from the first open.
		assertEquals(2, box.requests("cgs_get_infrared").size());
		assertEquals(R.drawable.cycle_learned, keyState(again.findViewById(1)));
	}

	@Test
	public void tappingALearnedKeySendsItsCode() {
		InfraredAllPagerActivity pager = openRemote(mainScreen(0), 0, 1);
		settle();
		pager.findViewById(1).performClick();
		// The LoadingDialog must already be showing right after the tap, before the box answers.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof LoadingDialog && wait.isShowing());
		// sentinf holds every code that the box was asked to send.
		AppDriver.waitFor("the code sent", 10000, () -> box.read(s -> s.sentinf.size()) == 1);
		assertEquals("1", box.read(s -> s.sentinf.get(0).get("keyid")));
		assertEquals("1", box.read(s -> s.sentinf.get(0).get("remoteid")));
		AppDriver.waitFor("the wait to end", 5000, () -> !wait.isShowing());
	}

	@Test
	public void learningAKeyWaitsForTheRemoteAndMarksTheKeyLearned() {
		InfraredAllPagerActivity pager = openRemote(mainScreen(0), 0, 12);
		settle();
		// learnstatus 1 makes the box report a failed learning; 0 is used below for a success.
		box.change(s -> s.learnstatus = 1);
		pager.findViewById(12).performClick();
		Dialog learning = ShadowDialog.getLatestDialog();
		String shown = AppDriver.screenText(learning.getWindow().getDecorView());
		// The shown text is the assertion message, so a failure prints what the dialog held; 00:11
		// is the countdown's start.
		assertTrue(shown, shown.contains("00:11") && shown.contains("按一次想要学习的键"));
		AppDriver.waitFor("the failed learning to close", 10000, () -> !learning.isShowing());
		// After the failed learning, key 12 keeps its not-learned image.
		assertEquals(R.drawable.cycle_cover, keyState(pager.findViewById(12)));

		box.change(s -> s.learnstatus = 0);
		pager.findViewById(12).performClick();
		// On success the box appends 12 to remote 1's learned list "1*2".
		AppDriver.waitFor("the learned key stored", 10000, () -> "1*2*12".equals(box.read(s -> s.remote(1).learnedkey)));
		AppDriver.waitFor("the key marked learned", 5000, () -> keyState(pager.findViewById(12)) == R.drawable.cycle_learned);
		assertEquals("12", last("cg_do_learninf").get("keyid"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the closed dialog's countdown does not run on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
	}

	/** Lets a learning's countdown run out before the box answers, then taps that button of its dialog. */
	private void learnAgainAfterTheCountdown(int again) {
		InfraredAllPagerActivity pager = openRemote(mainScreen(0), 0, 12);
		settle();
		pager.findViewById(12).performClick();
		// Twelve seconds on the main looper's clock outruns the 11-second countdown without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		// The button that starts learning again has a different id in each layout: anew in the
		// normal one, anew2 in the large one.
		assertEquals(View.VISIBLE, inDialog(again).getVisibility());
		inDialog(again).performClick();
		// Two requests: one from the first tap, one from the button.
		AppDriver.waitFor("the key learned again", 10000, () -> box.requests("cg_do_learninf").size() == 2);
		assertEquals("1", last("cg_do_learninf").get("remoteid"));
		assertEquals("12", last("cg_do_learninf").get("keyid"));
		AppDriver.waitFor("the key marked learned", 5000, () -> keyState(pager.findViewById(12)) == R.drawable.cycle_learned);
	}

	@Test
	public void aLearningWhoseCountdownRunsOutIsStartedAgainFromItsDialog() {
		learnAgainAfterTheCountdown(R.id.anew);
	}

	@Test
	@Config(qualifiers = "large")
	public void onATabletALearningWhoseCountdownRunsOutIsStartedAgainToo() {
		learnAgainAfterTheCountdown(R.id.anew2);
	}

	@Test
	public void aLearnedKeyIsRelearnedOrRenamedFromItsMenu() {
		// Keys 1, 2 and 19 are learned, so key 19 gets the learned key's menu.
		box.change(s -> s.remote(1).learnedkey = "1*2*19");
		InfraredAllPagerActivity pager = openRemote(mainScreen(0), 0, 19);
		settle();
		pager.findViewById(1).performLongClick();
		// ggbo in the long-click menu starts a new learning of key 1.
		inDialog(R.id.ggbo).performClick();
		AppDriver.waitFor("the key learned again", 10000, () -> !box.requests("cg_do_learninf").isEmpty());
		assertEquals("1", last("cg_do_learninf").get("keyid"));
		AppDriver.waitFor("the learning to close", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
		// Learning an already learned key again leaves the learned list as it was.
		assertEquals("1*2*19", box.read(s -> s.remote(1).learnedkey));

		pager.findViewById(19).performLongClick();
		// For key 19 the menu hides layout_three; study_two opens the naming dialog.
		assertEquals(View.GONE, inDialog(R.id.layout_three).getVisibility());
		inDialog(R.id.study_two).performClick();
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) name.findViewById(R.id.dialog_infrared_name_edit)).setText("电影");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The new name is written into key 19's n field in the box's layout JSON.
		AppDriver.waitFor("the new name stored", 10000, () -> box.read(s -> s.remote(1).datainf).contains("{\"i\":19,\"n\":\"电影\""));
		AppDriver.waitFor("the new name shown", 5000, () -> "电影".equals(((Button) pager.findViewById(19)).getText().toString()));
	}

	@Test
	public void aLearnedAirConKeyIsDeletedFromItsMenu() {
		box.change(s -> s.remotes.clear());
		// An air-con remote, type m2, with key 4 learned, is the only remote on the box.
		addRemote(box, 3, "空调", "m2", "4", airTemplate());
		InfraredAllPagerActivity pager = openRemote(mainScreen(0), 0, 4);
		settle();
		pager.findViewById(4).performLongClick();
		// study_three2 in the menu deletes the key.
		inDialog(R.id.study_three2).performClick();
		// The trailing comma keeps the match to id 4 exactly, so an id such as 40 or 41 would not
		// match.
		AppDriver.waitFor("the key deleted on the box", 10000, () -> !box.read(s -> s.remote(3).datainf).contains("\"i\":4,"));
		AppDriver.waitFor("the key gone", 5000, () -> pager.findViewById(4) == null);
		// Only key 4 is removed; other template keys such as air_hot remain.
		assertTrue(box.read(s -> s.remote(3).datainf).contains("\"p\":\"air_hot\""));
	}

	@Test
	public void inTheCloudRemotesAreListedOpenedAndUsedButNotLearnedOrChanged() {
		awayFromHome();
		MaininterfaceOneActivity main = mainScreen(1);
		InfraredAllPagerActivity pager = openRemote(main, 0, 12);
		assertEquals("http", last("cgs_get_inflist").channel);
		assertEquals("http", last("cgs_get_infrared").channel);
		// In the cloud the add button is hidden but keeps its space (INVISIBLE, not GONE).
		assertEquals(View.INVISIBLE, main.findViewById(R.id.menu_title_btn_add).getVisibility());
		settle();

		pager.findViewById(1).performClick();
		AppDriver.waitFor("the code sent", 10000, () -> box.read(s -> s.sentinf.size()) == 1);
		assertEquals("http", last("cgs_do_sendinf").channel);
		// Tapping an unlearned key in the cloud only shows a toast.
		pager.findViewById(12).performClick();
		assertEquals("云端无法进行红外遥控学习", ShadowToast.getTextOfLatestToast());
		pager.findViewById(1).performLongClick();
		assertEquals("云端无法修改红外遥控信息", ShadowToast.getTextOfLatestToast());
		// Neither refusal sent a learning request to the box.
		assertTrue(box.requests("cg_do_learninf").isEmpty());
	}
}
