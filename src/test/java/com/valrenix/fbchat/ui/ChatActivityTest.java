/*
 * End-to-end tests of ChatActivity against the live server. openRavisChat brings the RAVI account
 * online, signs in as ASHA, waits for the online tab to list the contact, clicks it, and starts
 * ChatActivity from the Intent that click fires. The tests then check history rows and date rows,
 * sending and receiving, the cap on rows shown, ordering of stored history, logout from the chat,
 * Hindi transliteration options and emoticon spans. Rows are read through the list adapter: row
 * returns the text of whichever of the three row kinds a position holds, a date row, an own
 * message or a contact's message. History is seeded through the application before the chat opens,
 * and shows up as rows once it does. awaitPosted lets a test pause or resume the chat while an
 * incoming message is queued for the main thread but not yet handled. This covers both orders in
 * which an incoming message and a lifecycle change can meet, checking that each message is stored
 * exactly once.
 */
package com.valrenix.fbchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenix.fbchat.ChatTestBase;
import com.valrenix.fbchat.FBChatThread;
import com.valrenix.fbchat.R;
import com.valrenix.fbchat.services.MessageText;
import com.valrenix.fbchat.services.QEditText;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ChatActivityTest extends ChatTestBase {

	Friend ravi;
	ActivityController<ContactList> listController;
	ActivityController<ChatActivity> chatController;

	/** Signs in as asha with ravi online, and opens ravi's chat from the online tab. */
	ChatActivity openRavisChat() throws Exception {
		// The friend is online before sign-in, so ASHA's online tab will list the contact.
		ravi = friend("tok-ravi");
		listController = signIn("tok-asha");
		final ContactList list = listController.get();
		waitFor("ravi listed", () -> ContactListTest.names(ContactListTest.tab(list, R.string.online_contacts)).contains("Ravi Kumar"));
		ContactListFragment online = null;
		for (Fragment f : list.getSupportFragmentManager().getFragments()) {
			// Identifies the online page by the adapter object it uses.
			if (f instanceof ContactListFragment && ((ContactListFragment) f).getListAdapter() == ContactListTest.tab(list, R.string.online_contacts)) {
				online = (ContactListFragment) f;
			}
		}
		ListView listView = online.getListView();
		// Runs onListItemClick, which sets the chat action and starts ChatActivity.
		listView.performItemClick(listView, 0, 0);
		Intent chat = shadowOf(list).getNextStartedActivity();
		chatController = org.robolectric.Robolectric.buildActivity(ChatActivity.class, chat).setup();
		return chatController.get();
	}

	static void type(QEditText input, String letters) {
		for (char c : letters.toCharArray()) {
			// One character at a time at the cursor, as a keyboard would type, so the text
			// watchers see every step.
			input.getText().insert(input.getSelectionStart(), String.valueOf(c));
		}
	}

	static String row(ChatActivity chat, int position) {
		ListView messages = (ListView) chat.findViewById(R.id.chat_messages);
		View v = messages.getAdapter().getView(position, null, messages);
		// A date row holds chatmessagedate, an own message chatmessagetextme, and a contact's
		// message chatmessagetextother.
		TextView t = (TextView) (v.findViewById(R.id.chatmessagedate) != null ? v.findViewById(R.id.chatmessagedate)
				: v.findViewById(R.id.chatmessagetextme) != null ? v.findViewById(R.id.chatmessagetextme)
				: v.findViewById(R.id.chatmessagetextother));
		return t.getText().toString();
	}

	@Test
	public void chatShowsHistorySendsAndReceives() throws Exception {
		app.saveMessageToHistory(RAVI, ASHA, new Date(System.currentTimeMillis() - 3600000), "old news");
		ChatActivity chat = openRavisChat();
		assertEquals(RAVI, app.getChatAction().getUser());
		assertEquals("Ravi Kumar", ((TextView) chat.findViewById(R.id.chat_contact_name)).getText().toString());
		ListView messages = (ListView) chat.findViewById(R.id.chat_messages);
		// History from an hour ago gives two rows: its date row and the message.
		assertEquals(2, messages.getAdapter().getCount()); // date row, message
		assertEquals("old news", row(chat, 1));

		QEditText input = (QEditText) chat.findViewById(R.id.chat_input);
		// Switches to English so typed letters stay Latin.
		chat.findViewById(R.id.langtogglebutton).performClick(); // English input
		type(input, "hi ravi");
		assertEquals("hi ravi", input.getText().toString());
		chat.findViewById(R.id.chat_send_message).performClick();
		// poll returns null if nothing arrives within 10 s, which the next line would fail on.
		Message got = ravi.inbox.poll(10, TimeUnit.SECONDS);
		assertEquals("hi ravi", got.getBody());
		// Rows now: date, "old news", a new date row, "hi ravi"; the hour's gap starts a new date
		// row.
		assertEquals(4, messages.getAdapter().getCount()); // a new date row: an hour passed
		assertEquals("hi ravi", app.getChatHistory(RAVI).get(1).getMessage());

		type(input, "and you");
		ravi.say(ASHA, "kaise ho");
		// The reply follows within seconds, so it adds no date row: 5 rows.
		waitFor("reply shown", () -> messages.getAdapter().getCount() == 5);
		assertEquals("kaise ho", row(chat, 4));
		assertEquals(3, app.getChatHistory(RAVI).size());
		assertEquals("and you", input.getText().toString()); // the draft stays

		// A message on its way as the chat is left is saved once, by the contact list with its
		// notification; back, the chat shows it.
		ravi.say(ASHA, "are you there");
		// The message is queued for the main thread but not yet handled when the chat pauses.
		awaitPosted();
		chatController.pause();
		// Stored as the fourth record while the chat is paused, and one notification is shown for
		// it.
		waitFor("saved meanwhile", () -> app.getChatHistory(RAVI).size() == 4);
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		chatController.resume();
		// On resume the rows are rebuilt from history: date, old news, date, hi ravi, kaise ho,
		// are you there.
		assertEquals(6, messages.getCount());

		// One on its way as the chat comes back is saved once, by the chat, which shows it.
		chatController.pause();
		ravi.say(ASHA, "hello?");
		awaitPosted();
		chatController.resume();
		// Handled after resume, the message is shown by the chat, giving 7 rows and 5 records in
		// all.
		waitFor("shown on return", () -> messages.getCount() == 7);
		assertEquals(5, app.getChatHistory(RAVI).size());
	}

	/** Waits, without running it, until an event is queued for the main thread. */
	static void awaitPosted() throws InterruptedException {
		// At most 400 pauses of 50 ms; the loop exits as soon as the main looper has something
		// queued.
		for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void longHistoryStaysWithinTheLimit() throws Exception {
		// Starts two hours back, so the later message an hour on gets a date row of its own.
		long start = System.currentTimeMillis() - 7200000;
		// 1 dated and 47 plain messages make 49 rows; a dated one takes them to 51.
		for (int i = 0; i < 48; i++) {
			app.saveMessageToHistory(RAVI, ASHA, new Date(start + i * 1000), "m" + i);
		}
		app.saveMessageToHistory(RAVI, ASHA, new Date(start + 3600000), "an hour on");
		// Three more rows bring the total to 54, yet the chat is expected to show 51 with "then 3"
		// last, so rows are dropped from the oldest end.
		for (int i = 1; i <= 3; i++) {
			app.saveMessageToHistory(RAVI, ASHA, new Date(start + 3600000 + i * 1000), "then " + i);
		}
		ChatActivity chat = openRavisChat();
		ListView messages = (ListView) chat.findViewById(R.id.chat_messages);
		assertEquals(51, messages.getAdapter().getCount());
		assertEquals("then 3", row(chat, 50));
	}

	@Test
	public void historyComesBackInTimeOrderForBothSides() throws Exception {
		// Sets the static JID of the own account before the records are stored.
		FBChatThread.me = ASHA;
		// Stored newest first on purpose; the MEENA record belongs to another chat and must not
		// appear.
		app.saveMessageToHistory(ASHA, RAVI, new Date(3000000), "third");
		app.saveMessageToHistory(MEENA, ASHA, new Date(2000000), "another chat");
		app.saveMessageToHistory(RAVI, ASHA, new Date(1000000), "first");
		List<MessageText> history = app.getChatHistory(RAVI);
		assertEquals(2, history.size());
		assertEquals("first", history.get(0).getMessage());
		assertEquals(RAVI, history.get(0).getFromJid());
		assertEquals("third", history.get(1).getMessage());
		assertEquals(ASHA, history.get(1).getFromJid());
	}

	@Test
	public void logoutFromChatReturnsToSignIn() throws Exception {
		final ChatActivity chat = openRavisChat();
		// The list is paused and stopped, as it would be behind the open chat.
		listController.pause().stop();
		shadowOf(chat).clickMenuItem(R.id.action_logout);
		waitFor("chat closed", () -> chat.isFinishing());
		// Brought back to the front, the list is expected to start sign-in and finish itself.
		listController.start();
		assertEquals(MainActivity.class.getName(),
				shadowOf(listController.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(listController.get().isFinishing());
	}

	@Test
	public void typingRomanLettersGivesHindiOptions() throws Exception {
		ChatActivity chat = openRavisChat();
		QEditText input = (QEditText) chat.findViewById(R.id.chat_input);
		// No language toggle here, so the Latin letters are transliterated as they are typed.
		type(input, "namaste");
		assertEquals("नमस्ते", input.getText().toString());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.custom_list).getVisibility());
		// The option row offers the Latin word as typed and its Hindi conversion.
		assertEquals("namaste", ((TextView) chat.findViewById(R.id.engoption)).getText().toString());
		assertEquals("नमस्ते", ((TextView) chat.findViewById(R.id.langoption1)).getText().toString());

		// Each option replaces the current word, so the input can switch back and forth.
		chat.findViewById(R.id.engoption).performClick();
		assertEquals("namaste", input.getText().toString());
		chat.findViewById(R.id.langoption1).performClick();
		assertEquals("नमस्ते", input.getText().toString());

		// Backspace shortens the typed word and converts it again: "namast".
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("namast", ((TextView) chat.findViewById(R.id.engoption)).getText().toString());
		// Typing "e" after "namast" gives the full word back in Hindi.
		type(input, "e");
		assertEquals("नमस्ते", input.getText().toString());

		chat.findViewById(R.id.chat_send_message).performClick();
		assertEquals("नमस्ते", ravi.inbox.poll(10, TimeUnit.SECONDS).getBody());
		// Index 0, because this test starts with no stored history.
		assertEquals("नमस्ते", app.getChatHistory(RAVI).get(0).getMessage());
	}

	@Test
	public void emoticonsGoIntoTheInputAndShowInMessages() throws Exception {
		ChatActivity chat = openRavisChat();
		QEditText input = (QEditText) chat.findViewById(R.id.chat_input);
		chat.findViewById(R.id.langtogglebutton).performClick(); // English input
		chat.findViewById(R.id.emoticons_open).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.emoticons_dismiss).getVisibility());
		// The emoticon grid is shown in the application's latest PopupWindow.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		GridView grid = (GridView) popup.findViewById(R.id.gridview);
		grid.getAdapter().getView(2, null, grid).performClick(); // bactrian_camel
		popup.findViewById(R.id.spacebar_button).performClick();
		type(input, "ok");
		// After the emoticon, a space and "ok", the popup's backspace removes "k".
		popup.findViewById(R.id.backspace_button).performClick();
		Editable text = input.getText();
		assertEquals("\uD83D\uDC2B o", text.toString());
		// The emoticon's text in the input carries exactly one ImageSpan.
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);

		ravi.say(ASHA, "hi \uD83D\uDC2B");
		ListView messages = (ListView) chat.findViewById(R.id.chat_messages);
		// Two rows: the date row and the incoming message.
		waitFor("message shown", () -> messages.getAdapter().getCount() == 2);
		View row = messages.getAdapter().getView(1, null, messages);
		Spanned shown = (Spanned) ((TextView) row.findViewById(R.id.chatmessagetextother)).getText();
		// Incoming text gets the same image span treatment as the input.
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
	}
}
