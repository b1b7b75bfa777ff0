/*
 * Base for the Robolectric tests, which run the real application against an XMPP server whose host
 * and port come from the fbchat.xmpp.host and fbchat.xmpp.port system properties. Each test gets
 * the application Robolectric created, so its worker thread is already running. After the test,
 * stopApp queues DISCONNECT and then STOP, and closes every Friend the test opened. waitFor lets
 * posted main-thread work run while it polls a condition. signIn performs the OAuth redirect
 * against MainActivity's real WebViewClient and starts the ContactList it launches. A Friend is a
 * separate Smack connection that logs in through the app's SASL mechanism and collects the chat
 * messages it receives.
 */
package com.valrenix.fbchat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.valrenix.fbchat.mechanisms.SASLXFacebookPlatformMechanism;
import com.valrenix.fbchat.ui.ContactList;
import com.valrenix.fbchat.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app against the stand-in server of stubs/ (started by `stubs/server run`), with the
 * accounts of stubs/accounts.txt. Friends are other people's clients on that server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {

	public static final String REDIRECT = "https://www.facebook.com/connect/login_success.html";
	public static final String HOST = System.getProperty("fbchat.xmpp.host");
	/**
	 * Each JID joins a local name to the configured host.
	 */
	public static final String ASHA = "asha@" + HOST, RAVI = "ravi@" + HOST, MEENA = "meena@" + HOST;

	protected FBChatApplication app;
	private List<Friend> friends = new ArrayList<Friend>();

	@Before
	public void startApp() {
		// Robolectric built this application from the manifest, so its onCreate, and with it the
		// worker thread, has already run.
		app = (FBChatApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopApp() throws Exception {
		// The queue is FIFO, so the worker closes its connection before STOP ends it.
		app.sendMessage(FBThreadMessage.DISCONNECT);
		app.sendMessage(FBThreadMessage.STOP);
		for (Friend friend : friends) {
			friend.disconnect();
		}
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < deadline) {
			// Runs everything posted to the main thread, such as listener callbacks, before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Gives other threads time to act; with 50 ms pauses, the 20000 ms deadline allows
			// about 400 polls.
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** Plays the browser: the sign-in page redirects with the token, and ContactList starts. */
	public static ActivityController<ContactList> signIn(String token) {
		// setup takes the activity through create, start and resume, so its LoginWebViewClient is
		// already installed.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = (WebView) main.findViewById(R.id.webview);
		// With token "tok-asha" the URL ends "#access_token=tok-asha&expires_in=0", and the client
		// stores "tok-asha" and starts ContactList.
		shadowOf(webView).getWebViewClient().onPageStarted(webView,
				REDIRECT + "#access_token=" + token + "&expires_in=0", null);
		// The Intent MainActivity fired for ContactList, so the list starts exactly as the app
		// would start it.
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ContactList.class, next).setup();
	}

	/** Another person's client, logged in through the app's own SASL mechanism. */
	public Friend friend(String token) throws Exception {
		return friend(token, "friend");
	}

	public Friend friend(String token, String resource) throws Exception {
		Friend friend = new Friend(token, resource);
		// Recorded so that stopApp disconnects it after the test.
		friends.add(friend);
		return friend;
	}

	public static class Friend {
		public final XMPPConnection connection;
		public final LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();

		Friend(String token, String resource) throws Exception {
			SASLAuthentication.registerSASLMechanism(SASLXFacebookPlatformMechanism.NAME, SASLXFacebookPlatformMechanism.class);
			// Index 0 puts the mechanism first in Smack's preference order, so login uses it.
			SASLAuthentication.supportSASLMechanism(SASLXFacebookPlatformMechanism.NAME, 0);
			connection = new XMPPConnection(new ConnectionConfiguration(HOST, Integer.getInteger("fbchat.xmpp.port")));
			connection.connect();
			// Registered before login, so messages that arrive right after login are not missed;
			// the filter admits only Message packets, which makes the cast hold.
			connection.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {
					inbox.add((Message) packet);
				}
			}, new PacketTypeFilter(Message.class));
			// The app id is the user name and the token the password, the same way the app itself
			// logs in.
			connection.login(FBChatApplication.getAppID(), token, resource);
		}

		public void say(String to, String body) {
			// Type chat, the same type the app uses for its messages.
			Message message = new Message(to, Message.Type.chat);
			message.setBody(body);
			connection.sendPacket(message);
		}

		/**
		 * Disconnects, waiting at most 5 s: Smack 3.2.1's writer can miss its stop and never close
		 * the stream, and disconnect() then blocks until the server drops the socket.
		 */
		public void disconnect() throws InterruptedException {
			Thread closer = new Thread(connection::disconnect);
			closer.setDaemon(true);
			closer.start();
			// A hung disconnect leaves only a daemon thread behind, and the test moves on after
			// 5000 ms.
			closer.join(5000);
		}

		public void goOffline() {
			// Only announces unavailability; the connection stays open.
			connection.sendPacket(new Presence(Presence.Type.unavailable));
		}

		public void setAvatar(byte[] png) throws Exception {
			VCard card = new VCard();
			card.setAvatar(png);
			card.save(connection);
		}
	}
}
