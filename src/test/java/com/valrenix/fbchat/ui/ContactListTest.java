/*
 * Drives the contact list and sign-in screens end to end against friend sessions and a server set
 * up by the base class. Most tests start from loggedIn, then act either through the UI (search
 * box, menus, retry buttons) or from the server side through Friend objects. They poll with
 * waitFor until the tab adapters or views show the change. names and tab read a tab's adapter
 * afresh on each call, so a lambda passed to waitFor sees the latest roster on every poll. Besides
 * the roster, the tests check notifications, vCard avatars, the offline and login error panels,
 * reconnecting after a dropped stream, and the menu actions.
 */
package com.valrenix.fbchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valrenix.fbchat.ChatTestBase;
import com.valrenix.fbchat.FBChatApplication;
import com.valrenix.fbchat.FBThreadMessage;
import com.valrenix.fbchat.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ContactListTest extends ChatTestBase {

	/**
	 * Casts every adapter item to RosterEntry and returns the display names in adapter order, so
	 * list equality also checks the order.
	 */
	static List<String> names(ContactListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((RosterEntry) adapter.getItem(i)).getName());
		}
		return names;
	}

	/**
	 * group is a string resource id; it is turned into the tab's title text, and the adapter is
	 * looked up by that text.
	 */
	static ContactListAdapter tab(ContactList list, int group) {
		return list.getContactListAdapter(list.getString(group));
	}

	/**
	 * Set only by loggedIn; the reconnect test reads messages from its inbox, and tests that skip
	 * loggedIn leave it null.
	 */
	Friend ravi;

	/** Signs in as asha and waits for the roster; ravi is online. */
	ContactList loggedIn() throws Exception {
		// Ravi connects before asha signs in, and the wait below requires him in the online tab,
		// so every caller starts from a loaded roster.
		ravi = friend("tok-ravi");
		final ContactList list = signIn("tok-asha").get();
		waitFor("ravi in the online tab", () -> names(tab(list, R.string.online_contacts)).contains("Ravi Kumar"));
		return list;
	}

	@Test
	public void signInLoadsRosterIntoTheTabs() throws Exception {
		ContactList list = loggedIn();
		assertEquals("tok-asha", app.getAccessToken());
		assertTrue(app.isConnected());
		assertEquals(list.getString(R.string.loganim_login_success),
				((TextView) list.findViewById(R.id.loginanim_status_text)).getText().toString());
		assertEquals(List.of("Ravi Kumar"), names(tab(list, R.string.online_contacts)));
		// Offline friends stay hidden in the all tab until searched for.
		assertEquals(List.of("Ravi Kumar"), names(tab(list, R.string.all_contacts)));
		// One sign-in counts exactly one launch under the key that the Appirater stub's
		// appLaunched increments.
		assertEquals(1, app.getSharedPreferences("appirater", 0).getLong("launch_count", 0));
	}

	@Test
	public void presenceMovesContactsInAndOutOfTheOnlineTab() throws Exception {
		final ContactList list = loggedIn();
		// Meena connects after the roster has loaded, so this checks that a live presence update
		// adds her to both tabs.
		Friend meena = friend("tok-meena");
		waitFor("meena online", () -> names(tab(list, R.string.online_contacts)).contains("Meena Joshi"));
		assertTrue(names(tab(list, R.string.all_contacts)).contains("Meena Joshi"));
		meena.goOffline();
		waitFor("meena offline", () -> !names(tab(list, R.string.online_contacts)).contains("Meena Joshi"));
		// Once she goes offline she leaves the all tab as well, because offline friends are shown
		// there only through search.
		assertEquals(List.of("Ravi Kumar"), names(tab(list, R.string.all_contacts)));
	}

	@Test
	public void friendRemovedByAnotherClientLeavesBothTabs() throws Exception {
		final ContactList list = loggedIn();
		// A second session for asha, with the resource "phone", edits the same roster on the
		// server, so the removal reaches the app only as a roster push.
		Roster roster = friend("tok-asha", "phone").connection.getRoster();
		roster.removeEntry(roster.getEntry(RAVI));
		waitFor("ravi removed", () -> !names(tab(list, R.string.all_contacts)).contains("Ravi Kumar"));
		assertFalse(names(tab(list, R.string.online_contacts)).contains("Ravi Kumar"));
		((EditText) list.findViewById(R.id.search_box)).setText("ravi");
		// An empty search result shows that ravi has left the roster, not just that he is hidden
		// as offline.
		waitFor("no search result", () -> names(tab(list, R.string.all_contacts)).isEmpty());
	}

	@Test
	public void searchNarrowsTheAllTab() throws Exception {
		final ContactList list = loggedIn();
		ContactListAdapter all = tab(list, R.string.all_contacts);
		((android.support.v4.view.ViewPager) list.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals(View.VISIBLE, list.findViewById(R.id.search_bar).getVisibility());
		((EditText) list.findViewById(R.id.search_box)).setText("JOS");
		// Meena never connects in this test, so the offline entry is found by search alone, and
		// the upper-case "JOS" shows that the match ignores case and may start inside a name.
		waitFor("search result", () -> names(all).equals(List.of("Meena Joshi")));
		list.findViewById(R.id.search_box_clear).performClick();
		// Clearing the search goes back to showing online friends only.
		waitFor("search cleared", () -> names(all).equals(List.of("Ravi Kumar")));
	}

	@Test
	public void avatarFromVCardArrivesAndIsCached() throws Exception {
		Friend meena = friend("tok-meena");
		// The avatar is set before asha signs in, so the picture must come from the vCard fetched
		// after login and be cached by the app's user id.
		meena.setAvatar(PNG);
		final ContactList list = signIn("tok-asha").get();
		waitFor("meena's picture cached", () -> app.getProfilePic(MEENA) != null);
		assertEquals(1, app.getProfilePic(MEENA).getImage().getWidth());
	}

	@Test
	public void messageFromAnotherFriendIsNotifiedSavedAndOpensItsChat() throws Exception {
		ContactList list = loggedIn();
		friend("tok-meena").say(ASHA, "namaste asha");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected; a second one would fail the wait.
		waitFor("notification", () -> shadowOf(nm).size() == 1);
		assertEquals("namaste asha", app.getChatHistory(MEENA).get(0).getMessage());
		Intent intent = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// Feeding the notification's saved intent back into the list must open ChatActivity with
		// meena as the chat user.
		list.onNewIntent(intent);
		assertEquals(ChatActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MEENA, app.getChatAction().getUser());
	}

	@Test
	public void withoutNetworkSignInShowsTheErrorPanelUntilRetry() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that it can be restored later; a null active network
		// makes the device look offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = (WebView) main.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainActivityInternetError).getVisibility());
		// While offline, the sign-in screen shows the error panel and never loads a URL.
		assertNull(shadowOf(webView).getLastLoadedUrl());

		shadowOf(cm).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The looper is idled so that the connectivity broadcast is delivered before retry is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.internetmissingRetrybutton).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.mainActivityInternetError).getVisibility());
		// The retry loads the login page, whose URL carries the app id as client_id.
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("client_id=" + FBChatApplication.getAppID()));
	}

	@Test
	public void missingChatPermissionAsksToSignInAgain() throws Exception {
		final ContactList list = signIn("tok-nopresence").get();
		waitFor("login dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Accepting the dialog must finish the list, start MainActivity and clear the stored
		// token.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("back to sign-in", () -> list.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertNull(app.getAccessToken());
	}

	@Test
	public void loginErrorPanelRetriesTheLogin() throws Exception {
		ContactList list = loggedIn();
		// The login error status is sent straight to the activity, not through a real failed
		// login.
		list.onFBMessage(FBThreadMessage.STATUS_LOGIN_ERROR);
		assertEquals(View.VISIBLE, list.findViewById(R.id.mainActivityInternetError).getVisibility());
		assertEquals(list.getString(R.string.login_error_msg),
				((TextView) list.findViewById(R.id.internetmissingTextview)).getText().toString());
		list.findViewById(R.id.connectionloginRetrybutton).performClick();
		// The login retry hides the panel and restores the network retry button, since both kinds
		// of error share one panel.
		assertEquals(View.GONE, list.findViewById(R.id.mainActivityInternetError).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.internetmissingRetrybutton).getVisibility());
	}

	@Test
	public void lostConnectionShowsThePanelAndRetryReconnects() throws Exception {
		final ContactList list = loggedIn();
		final View panel = list.findViewById(R.id.mainActivityInternetError);
		// The loss runs twice, so reconnecting must also work after an earlier reconnect.
		for (int loss = 1; loss <= 2; loss++) {
			// Another login with the app's resource makes the server close the app's stream.
			friend("tok-asha", "Smack").disconnect();
			waitFor("error panel after loss " + loss, () -> panel.getVisibility() == View.VISIBLE);
			assertFalse(app.isConnected());
			// Neither fails the worker while the connection is down.
			app.sendMessage(FBThreadMessage.GETPROFILEPIC(RAVI));
			app.sendMessage(FBThreadMessage.SENDMESSAGE(RAVI, new Message(RAVI, Message.Type.chat)));
			list.findViewById(R.id.internetmissingRetrybutton).performClick();
			// The wait needs both the panel hidden and a live connection.
			waitFor("reconnected after loss " + loss, () -> panel.getVisibility() == View.GONE && app.isConnected());
		}
		Message message = new Message(RAVI, Message.Type.chat);
		message.setBody("back again");
		app.sendMessage(FBThreadMessage.SENDMESSAGE(RAVI, message));
		// poll returns null after 10 seconds, so a message that was lost fails the test here.
		assertEquals("back again", ravi.inbox.poll(10, TimeUnit.SECONDS).getBody());
	}

	@Test
	public void menusShowAboutRecommendAndLogOut() throws Exception {
		final ContactList list = loggedIn();
		shadowOf(list).clickMenuItem(R.id.action_about);
		Dialog about = ShadowDialog.getLatestDialog();
		// The about text is read from the first child of the dismiss button's parent view.
		assertEquals(list.getString(R.string.about_text), ((TextView) ((android.view.ViewGroup) about.findViewById(R.id.dismiss).getParent()).getChildAt(0)).getText().toString());
		about.findViewById(R.id.dismiss).performClick();
		assertFalse(about.isShowing());

		shadowOf(list).clickMenuItem(R.id.action_recommend);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The path is resolved against the working directory; the post is recorded as the user, a
		// tab, then the text.
		final Path feed = Paths.get("target/standin/feed.log");
		waitFor("post recorded", () -> Files.exists(feed) && new String(Files.readAllBytes(feed), "UTF-8")
				.startsWith("asha\tI am using "));

		shadowOf(list).clickMenuItem(R.id.action_logout);
		waitFor("signed out", () -> list.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Logging out must also drop the connection, not just return to MainActivity.
		assertFalse(app.isConnected());
	}

	/** A 1x1 PNG. */
	static final byte[] PNG = android.util.Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0);
}
