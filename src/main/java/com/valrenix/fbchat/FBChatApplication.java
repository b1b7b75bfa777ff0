/*
 * Runs one background worker, an FBChatThread fed by an unbounded queue, and serves as the hub the
 * activities share. Activities post FBThreadMessage requests through sendMessage and register as
 * listeners through addEventListener. The application registers itself too, so onFBMessage keeps a
 * connection flag that any thread can read. The access token lives in private shared preferences:
 * MainActivity writes it after sign-in, and it is read back each time a request needs it. Around
 * that the class holds what activities hand to one another (the open chat contact, the logged-out
 * flag, the current transliteration engine, the rendering choice) and passes history and
 * profile-picture calls straight to the SQL helper.
 */
package com.valrenix.fbchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.valrenix.fbchat.services.MessageText;
import com.valrenix.fbchat.services.ProfilePicHelper;
import com.valrenix.fbchat.services.SQLMessageHelper;
import com.valrenix.fbchat.utils.Logger;
import com.valrenix.fbchat.utils.SmileyParser;
import com.valrenix.transliterate.engine.CogniTransEngine;
import com.valrenix.transliterate.engine.Language;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.RosterEntry;

/**
 * Owns the worker thread and its queue, the transliteration engines, the history database and
 * the state shared by the activities.
 */
public class FBChatApplication extends Application implements FBListener {

	private static final String LOGTAG = FBChatApplication.class.getSimpleName();

	private static final String APP_ID = "530218764119302";
	private static final String PREFS = "fbchat";
	private static final String PREF_ACCESS_TOKEN = "access_token";

	/**
	 * Unbounded, so sendMessage never waits for the worker. Requests run in the order they were
	 * added, which is why DISCONNECT placed before STOP is handled first.
	 */
	private BlockingQueue<FBThreadMessage> m_msgQueue = new LinkedBlockingQueue<FBThreadMessage>();
	private FBChatThread m_thread;
	private Map<Language, CogniTransEngine> m_engines = new HashMap<Language, CogniTransEngine>();
	private Language m_language;
	private SQLMessageHelper m_sqlHelper;

	/**
	 * Written by the worker thread in onFBMessage and read by UI code in isConnected; volatile
	 * makes the worker's latest write visible to those readers without locking.
	 */
	private volatile boolean m_isConnected;
	private boolean m_defaultRenderingSupported = true;
	private boolean m_loggedOutFromChatActivity;
	private RosterEntry m_chatAction;

	@Override
	public void onCreate() {
		super.onCreate();
		m_sqlHelper = new SQLMessageHelper(this);
		SmileyParser.init(this);
		// The worker must exist before the addEventListener call below, because that call goes
		// straight to m_thread.
		m_thread = new FBChatThread(m_msgQueue);
		Thread thread = new Thread(m_thread, "FBChatThread");
		// As a daemon, the worker never keeps the JVM alive on its own, for example at the end of
		// a test run.
		thread.setDaemon(true);
		thread.start();
		// From here on the application gets every event the worker reports, alongside the
		// activities.
		addEventListener(this);
	}

	public static String getAppID() {
		return APP_ID;
	}

	/**
	 * Runs on the worker thread; only the connection state is kept here.
	 */
	@Override
	public void onFBMessage(FBThreadMessage msg) {
		switch (msg.type) {
			case STATUS_LOGIN_SUCCESS:
			// Any successful login or re-established link counts as connected.
			case CONNECTION_REESTABLISED:
				m_isConnected = true;
				break;
			case STATUS_DISCONNECTED:
			case STATUS_CONNECTION_ERROR:
			case STATUS_LOGIN_ERROR:
			case CONNECTION_CLOSED:
			// GET_ACCESS also clears the flag, in line with showLoginDialog, where accepting drops
			// the connection.
			case GET_ACCESS:
				m_isConnected = false;
				break;
			default:
				break;
		}
	}

	public boolean isConnected() {
		return m_isConnected;
	}

	public void sendMessage(FBThreadMessage msg) {
		m_msgQueue.add(msg);
	}

	/**
	 * Takes effect at once, so an activity listens from the very step of its lifecycle that adds
	 * it until the one that removes it, in step with the chat action.
	 */
	public void addEventListener(FBListener listener) {
		m_thread.addEventListener(listener);
	}

	public void removeEventListener(FBListener listener) {
		m_thread.removeEventListener(listener);
	}

	public String getAccessToken() {
		// Null until setAccessToken has run, and null again after clearAccessToken.
		return getSharedPreferences(PREFS, MODE_PRIVATE).getString(PREF_ACCESS_TOKEN, null);
	}

	public void setAccessToken(String accessToken) {
		// commit writes to disk before it returns; its boolean result is not checked.
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(PREF_ACCESS_TOKEN, accessToken).commit();
	}

	public void clearAccessToken() {
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().remove(PREF_ACCESS_TOKEN).commit();
	}

	/**
	 * Builds one engine per language from assets/<language name>; the last one loaded serves
	 * transliterate.
	 */
	public void loadLanguageData(Language[] languages) {
		for (Language language : languages) {
			try {
				// A language that is already loaded reuses its engine, but it still becomes
				// current. After [X, Y], loading [X] again switches transliterate back to X
				// without reading its assets again.
				if (!m_engines.containsKey(language)) {
					m_engines.put(language, new CogniTransEngine(this, language, Language.getLanguageName(language)));
				}
				// Reached only when the engine exists, so a language whose assets fail to load
				// leaves the previous one current. Loading [A, B] with B failing leaves A serving
				// transliterate.
				m_language = language;
			} catch (IOException e) {
				Logger.e(LOGTAG, "Could not load the language data for " + language, e);
			}
		}
	}

	public String[] transliterate(String word) {
		// Looks up the engine of the language made current by the last successful
		// loadLanguageData.
		return m_engines.get(m_language).transliterate(word);
	}

	/**
	 * The bundled font is a Unicode font, so the displayed form is Unicode itself.
	 */
	public String convert(String text) {
		return text;
	}

	/**
	 * The inverse of convert, and the identity for the same reason.
	 */
	public String rconvert(String text) {
		return text;
	}

	public void setDefaultRenderingSupport(boolean supported) {
		m_defaultRenderingSupported = supported;
	}

	public boolean getIsDefaultRenderingSupported() {
		return m_defaultRenderingSupported;
	}

	public RosterEntry getChatAction() {
		return m_chatAction;
	}

	public void setChatAction(RosterEntry entry) {
		m_chatAction = entry;
	}

	/**
	 * Clears the open chat only when it is this contact's, so a chat opened meanwhile stays.
	 */
	public void clearChatAction(RosterEntry entry) {
		// Compares by getUser rather than by object, so a different RosterEntry instance for the
		// same account still matches. A null argument, or no open chat, leaves things unchanged.
		if (m_chatAction != null && entry != null && m_chatAction.getUser().equals(entry.getUser())) {
			m_chatAction = null;
		}
	}

	public boolean getLoggedOutFromChatActivity() {
		return m_loggedOutFromChatActivity;
	}

	public void setLoggedOutFromChatActivity(boolean loggedOut) {
		m_loggedOutFromChatActivity = loggedOut;
	}

	public List<MessageText> getChatHistory(String jid) {
		return m_sqlHelper.getAllChatRecordsFor(jid);
	}

	public void saveMessageToHistory(String from, String to, Date date, String text) {
		m_sqlHelper.addChatMessageRecord(from, to, date, text);
	}

	public ProfilePicHelper getProfilePic(String jid) {
		return m_sqlHelper.getProfilePicFor(jid);
	}

	public void updateProfilePic(ProfilePicHelper helper) {
		m_sqlHelper.updateProfilePic(helper);
	}

	public void showAboutMenu(Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle(R.string.action_about);
		dialog.setContentView(R.layout.about_view);
		// The about layout's own dismiss view closes the dialog; nothing else is wired to it.
		dialog.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showRecommendMenu(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.recommend_title)
				.setMessage(R.string.recommend_message)
				.setPositiveButton(R.string.sharewithfriends, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The token is read when the button is pressed, not when the dialog is
						// built.
						sendMessage(FBThreadMessage.POST_TO_FB(getAccessToken()));
					}
				})
				.setNegativeButton(R.string.donotpost, null)
				.show();
	}

	/**
	 * The token lacks the chat permissions: accepting drops the connection, and ContactList then
	 * clears the token and returns to sign-in.
	 */
	public void showLoginDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.login_error_msg)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendMessage(FBThreadMessage.GET_ACCESS);
					}
				})
				.show();
	}
}
