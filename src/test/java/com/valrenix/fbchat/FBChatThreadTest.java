/*
 * Drives its own FBChatThread with a private queue, apart from the application's worker, and
 * records, in order, the event types sent to a listening Activity. Each test queues requests and
 * ends with STOP, then waits for the expected number of events before checking them. The three
 * cases cover a token the server does not know, a port where nothing listens, and a connection
 * closed by the server after a logout and a reconnect. The events list is a CopyOnWriteArrayList
 * because the worker appends to it while the test thread reads it.
 */
package com.valrenix.fbchat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valrenix.fbchat.FBThreadMessage.MessageType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The worker's error paths, seen by a listening activity. */
public class FBChatThreadTest extends ChatTestBase {

	public static class Recorder extends Activity implements FBListener {
		final List<MessageType> events = new CopyOnWriteArrayList<MessageType>();

		public void onFBMessage(FBThreadMessage msg) {
			events.add(msg.type);
		}
	}

	LinkedBlockingQueue<FBThreadMessage> queue = new LinkedBlockingQueue<FBThreadMessage>();
	/**
	 * Built for every test, since JUnit creates a new instance for each test method.
	 */
	Recorder recorder = Robolectric.buildActivity(Recorder.class).setup().get();

	void startThread() {
		new Thread(new FBChatThread(queue)).start();
		// Registered through the queue, so the listener is in place before any request queued
		// after it is handled.
		queue.add(FBThreadMessage.ADD_LISTENER(recorder));
	}

	@Test
	public void unknownTokenHasNoAccessAndCannotLogIn() throws Exception {
		startThread();
		queue.add(FBThreadMessage.CHECK_ACCESS("tok-unknown"));
		queue.add(FBThreadMessage.CONNECT("tok-unknown"));
		queue.add(FBThreadMessage.STOP);
		// Waiting for exactly three events before comparing the list keeps the order check from
		// seeing a partial list.
		waitFor("three events", () -> recorder.events.size() == 3);
		// The access check reports NO_XMPP_ACCESS; CONNECT reports STATUS_CONNECTED and then
		// STATUS_LOGIN_ERROR once login is refused.
		assertEquals(List.of(MessageType.NO_XMPP_ACCESS, MessageType.STATUS_CONNECTED, MessageType.STATUS_LOGIN_ERROR),
				recorder.events);
	}

	@Test
	public void unreachableServerIsAConnectionError() throws Exception {
		String port = System.getProperty("fbchat.xmpp.port");
		// The port is 1 only while startThread runs, and finally restores it even on failure, so
		// Friends and later tests connect normally.
		System.setProperty("fbchat.xmpp.port", "1");
		try {
			startThread();
		} finally {
			System.setProperty("fbchat.xmpp.port", port);
		}
		queue.add(FBThreadMessage.CONNECT("tok-asha"));
		queue.add(FBThreadMessage.STOP);
		waitFor("an event", () -> recorder.events.size() == 1);
		// A single event: no STATUS_CONNECTED comes before the connection error.
		assertEquals(List.of(MessageType.STATUS_CONNECTION_ERROR), recorder.events);
	}

	@Test
	public void afterLogoutAPictureRequestIsDroppedAndReconnectWatchesTheNewConnection() throws Exception {
		startThread();
		queue.add(FBThreadMessage.CONNECT("tok-asha"));
		queue.add(FBThreadMessage.DISCONNECT);
		// Queued after DISCONNECT, while no connection is open.
		queue.add(FBThreadMessage.GETPROFILEPIC(RAVI));
		queue.add(FBThreadMessage.RECONNECT(null));
		// Waits until the reconnect is reported before the competing login starts.
		waitFor("reconnected", () -> recorder.events.contains(MessageType.CONNECTION_REESTABLISED));
		// Another login with the worker's resource makes the server close its stream.
		friend("tok-asha", "Smack");
		waitFor("the loss reported", () -> recorder.events.contains(MessageType.CONNECTION_CLOSED));
		// Ends this private worker; the application's own worker is stopped by stopApp.
		queue.add(FBThreadMessage.STOP);
	}
}
