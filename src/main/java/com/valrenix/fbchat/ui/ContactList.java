/*
 * Shows the user's chat contacts in two pager tabs, online and all, and keeps them current from
 * events the application delivers through the FBListener callback. At start it either asks for an
 * access check or, if already connected, asks for the roster. A GOT_ACCESS event loads language
 * data in the background and then connects, login success asks for the roster, and the ROSTER
 * event fills both lists. Pager fragments and the roster handlers share one adapter per group
 * title, so updates show on the visible page. Incoming messages for any contact other than the
 * open chat are saved to history and posted as notifications. Tapping one reopens this activity
 * with the sender's bare address, which onNewIntent turns into a ChatActivity launch.
 */
package com.valrenix.fbchat.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sbstrm.appirater.Appirater;
import com.valrenix.fbchat.FBChatApplication;
import com.valrenix.fbchat.FBChatThread;
import com.valrenix.fbchat.FBListener;
import com.valrenix.fbchat.FBThreadMessage;
import com.valrenix.fbchat.R;
import com.valrenix.fbchat.services.MessageText;
import com.valrenix.fbchat.services.ProfilePicHelper;
import com.valrenix.fbchat.utils.Logger;
import com.valrenix.fbchat.utils.NetworkStateHandler;
import com.valrenix.transliterate.engine.Language;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class ContactList extends FragmentActivity  implements  FBListener
{
	private static final String LOGTAG = ContactList.class.getSimpleName();

	private EditText m_searchBox;
	private ImageButton m_clearSearch;
	/**
	 * Set in onResume and cleared in onPause; reconnect reads it, so retry presses send nothing
	 * unless the activity is in the foreground.
	 */
	private boolean m_active;
	private LinearLayout m_searchBar;

	private Button m_retryButton, m_connectionloginRetrybutton;
	private NotificationManager m_notificationManager;

	/**
	 * The {@link android.support.v4.view.PagerAdapter} that provides one fragment
	 * per contact group.
	 */
	private ListPagerAdapter groupsPagesAdapter;

	/**
	 * Keyed by group title, the localized online or all label; filled lazily by
	 * getContactListAdapter so the pager fragments and the roster handlers use the same adapter
	 * instance for a group.
	 */
	private Map<String, ContactListAdapter> contactListAdapters
			= new HashMap<String, ContactListAdapter>();

	/**
	 * The {@link android.support.v4.view.ViewPager} that will display the object collection.
	 */
	private ViewPager viewPager;

	/**
	 * Page titles in pager order; getItem, getPageTitle and onPageSelected all index into it by
	 * page position.
	 */
	private List<String> mListGroup = new ArrayList<String>();
	/**
	 * Starts as the online title to match page 0; the search watcher filters only when this equals
	 * the all-contacts title.
	 */
	private String m_activeGroup;

	private LinearLayout m_errorLinearLayout;
	private TextView m_errorTextView;
	private NetworkStateHandler m_networkStateHandler;

	/**
	 * Linear Layout for smooth progressbar
	 */
	private LinearLayout linlaHeaderProgress;

	/**
	 * Login state text view.
	 */
	private TextView mLoginState;

	private FBChatApplication m_application;

	/**
	 * Read once in onCreate to choose between an access check and a direct roster request.
	 */
	private boolean m_isConnected;
	
	/**
	 * Static so it is shared across instances; set by the ROSTER event and read by onNewIntent,
	 * putContactInLists and the chat-notification branch.
	 */
	static Roster m_roster=null;

    private PagerTabStrip pagerTabs;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chat, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The three app items always report handled; anything else returns whatever the superclass
		// decides.
		boolean handled = true;
		switch (item.getItemId()){
			case R.id.action_logout:
				// Logout only sends DISCONNECT; leaving this screen happens when the
				// STATUS_DISCONNECTED event arrives.
				m_application.sendMessage(FBThreadMessage.DISCONNECT);
				break;
			case R.id.action_about:
				m_application.showAboutMenu(this);
				break;
			case R.id.action_recommend:
				m_application.showRecommendMenu(this);
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	/**
	 * Returns as soon as the task starts; the connection is requested later, from the task's
	 * onPostExecute.
	 */
	private void addLanguages(Language[] languages) throws IOException
	{
		LoadLanguagesTask task = new LoadLanguagesTask();
		task.execute(languages);
	}


	/**
	 * Loads language data off the UI thread, then sends CONNECT with the stored token from
	 * onPostExecute, so connecting always waits for the load to finish.
	 */
	private class LoadLanguagesTask extends AsyncTask<Language, Integer, Void>{

		@Override
		protected Void doInBackground(Language... languages) {
			m_application.loadLanguageData(languages);
			return null;
		}

		@Override
		protected void onPostExecute (Void  result){
			// The only caller passes Language.HINDI alone.
			Logger.i(LOGTAG, "Loaded Hindi language pack");
			m_application.sendMessage(FBThreadMessage.CONNECT(m_application.getAccessToken()));
		}
	}

	@Override
	public void onCreate(Bundle savedinstance)
	{
		super.onCreate(savedinstance);
		Logger.i(LOGTAG, "on create");
		setContentView(R.layout.contact_list);
		// Created before the retry listeners and onResume, which both use it.
		m_networkStateHandler = new NetworkStateHandler(this);

		m_application = (FBChatApplication) getApplication();
		Logger.i(LOGTAG, "adding event listener");
		// Registered here and again in onStart; onStop removes it, so this activity gets no events
		// while stopped.
		m_application.addEventListener(this);
		m_notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// ViewPager and its adapters use support library
		// fragments, so use getSupportFragmentManager.
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter's constructor attaches itself to the pager, so no separate setAdapter call
		// is needed.
		groupsPagesAdapter = new ListPagerAdapter(
				getSupportFragmentManager(), viewPager);
		viewPager.setOnPageChangeListener(new DetailOnPageChangeListener());

        pagerTabs = (PagerTabStrip) findViewById(R.id.tabstrip);
        pagerTabs.setTabIndicatorColorResource(R.color.vert_manu);
        pagerTabs.setNonPrimaryAlpha(0.5f);

		// The order of these two adds sets the tab order: online at position 0, all at position 1.
		mListGroup.add(getString(R.string.online_contacts));
		mListGroup.add(getString(R.string.all_contacts));
		// The pager adapter was set before the groups existed.
		groupsPagesAdapter.notifyDataSetChanged();

		m_activeGroup = getString(R.string.online_contacts);

		m_errorLinearLayout = (LinearLayout) findViewById(R.id.mainActivityInternetError);

		m_errorTextView = (TextView) findViewById(R.id.internetmissingTextview);

		m_retryButton = (Button) findViewById(R.id.internetmissingRetrybutton);
		// Network-down retry: if the network is still down, the press does nothing and the error
		// panel stays. Otherwise the panel is hidden and RECONNECT is sent.
		m_retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.i(LOGTAG,"waiting for connection to be back");
				if(m_networkStateHandler.isNetworkUp()) {
					m_errorLinearLayout.setVisibility(View.GONE);
					reconnect(null, true);
				}
			}
		});
		m_connectionloginRetrybutton = (Button) findViewById(R.id.connectionloginRetrybutton);
		// Retry after a connection or login error: this resends CONNECT with the stored access
		// token instead of RECONNECT.
		m_connectionloginRetrybutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.i(LOGTAG,"retrying to login");
				if(m_networkStateHandler.isNetworkUp()) {
					m_errorLinearLayout.setVisibility(View.GONE);
					reconnect(null, false);
					/**
					 * once the connection/login error given, it will stay like that with only
					 * retry login option in the error screen.
					 */
					m_retryButton.setVisibility(View.VISIBLE);
					m_connectionloginRetrybutton.setVisibility(View.GONE);
				}
			}
		});

        mLoginState = (TextView) findViewById(R.id.loginanim_status_text);
        linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

        m_isConnected = m_application.isConnected();
        // The progress header is shown only on this path and is hidden again when a ROSTER event
        // arrives.
        if(m_isConnected == false)
		{
			Logger.i(LOGTAG,"not connected");
			/**
			 * bringing the header progress visible while we are trying to connect.
			 */
            linlaHeaderProgress.setVisibility(View.VISIBLE);
			m_application.sendMessage(FBThreadMessage.CHECK_ACCESS(m_application.getAccessToken()));
		}
        else
        {
			Logger.i(LOGTAG,"get roster");
            // Already connected, so the access check is skipped and the header stays hidden.
            m_application.sendMessage(FBThreadMessage.GET_ROSTER);
        }
		m_searchBar = (LinearLayout) findViewById(R.id.search_bar);
		m_clearSearch = (ImageButton) findViewById(R.id.search_box_clear);
		m_clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				m_searchBox.setText("");
			}
		});

		m_searchBox = (EditText) findViewById(R.id.search_box);
		// The clear button shows only while there is text. Filtering applies only on the
		// all-contacts page, so the online list is never filtered. The clear button's empty text
		// resets the filter.
		m_searchBox.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence  s, int start, int before, int count)
			{
				if(s.length() > 0)
				{
					m_clearSearch.setVisibility(View.VISIBLE);
				}
				else
				{
					m_clearSearch.setVisibility(View.GONE);
				}
				if(m_activeGroup.equals(getString(R.string.all_contacts)))
				{
					getContactListAdapter(m_activeGroup).getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence  s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// Check whether Devanagari text is rendered with sane widths by default
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		p.setStyle(Paint.Style.FILL);
		p.setTextAlign(Paint.Align.CENTER);
		float width1 = p.measureText("a");
		float width2 = p.measureText("\u091f");
		float width3 = p.measureText("\u0937\u094d\u091f\u094d\u0930");

		float ratio1 = width2/width1;
		float ratio2 = width3/width2;

		// Either ratio outside 0.5 to 2 marks default rendering as unsupported. For example,
		// widths of 7, 7 and 28 give ratio1 1 and ratio2 4, so the flag is set false. The exact
		// bounds 0.5 and 2 still pass.
		if((ratio1 < 0.5)||(ratio1 > 2)||(ratio2 < 0.5)||(ratio2 > 2))
		{
			m_application.setDefaultRenderingSupport(false);
		}
		else
		{
			m_application.setDefaultRenderingSupport(true);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Logger.i(LOGTAG,"resuming event listener");
		// Re-registered on every start because onStop removes the listener.
		m_application.addEventListener(this);

		// The flag is reset before finishing, so the next start of this activity does not bounce
		// back to MainActivity again.
		if(m_application.getLoggedOutFromChatActivity()==true){
			Logger.d(LOGTAG,"logged out");
			Intent mainintent = new Intent(m_application, MainActivity.class);
			startActivity(mainintent);
			m_application.setLoggedOutFromChatActivity(false);
			finish();
		}
	}

	@Override
	public void onResume(){
		super.onResume();

		m_networkStateHandler.onResume();
		m_active = true;
		// Show the error screen if the network is down.
		if(m_networkStateHandler.isNetworkUp() == false) {
			m_errorLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause(){
		super.onPause();

		m_networkStateHandler.onPause();
		m_active = false;
	}

	@Override
	public void onStop(){
		super.onStop();

		Logger.i(LOGTAG,"removing event listener");
		m_application.removeEventListener(this);
	}

	ContactListAdapter getContactListAdapter(String group)
	{
		// Synchronizing on the map makes the get-then-put atomic, so concurrent lookups for one
		// group cannot create two adapters.
		synchronized (contactListAdapters)
		{
			ContactListAdapter contactListAdapter = contactListAdapters.get(group);
			// Any unseen group string gets a new empty adapter and becomes a permanent key.
			if (contactListAdapter == null)
			{
				contactListAdapter = new ContactListAdapter(this);
				contactListAdapters.put(group, contactListAdapter);
			}
			return contactListAdapter;
		}
	}

	@Override
	public void onNewIntent(Intent intent){
		// The extra key must match the one set in makeChatIntent. An intent without it is ignored
		// here, and so is one that comes before a ROSTER message has set the static roster.
		String chat_jid = intent.getStringExtra("start_chat_activity");
		Logger.i(LOGTAG,"Got new intent: ");
		if (chat_jid!=null && m_roster!=null)
		{
			// Looks up the roster entry by the bare address placed in the notification intent and
			// hands it to the application before ChatActivity starts.
			m_application.setChatAction(m_roster.getEntry(chat_jid));

			Intent i = new Intent(this, ChatActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
					Intent.FLAG_ACTIVITY_SINGLE_TOP|
					Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
			startActivity(i);
		}
	}

	private void initializeView()
	{
		// Tells the pager the groups may have changed before it is made visible after the roster
		// arrives.
		groupsPagesAdapter.notifyDataSetChanged();
		viewPager.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFBMessage(FBThreadMessage msg)
	{
		switch(msg.type)
		{
			case EXIT:
				finish();
				break;
			// Both error kinds swap the network retry button for the login retry button; one press
			// of that button swaps them back.
			case STATUS_CONNECTION_ERROR:
				m_errorLinearLayout.setVisibility(View.VISIBLE);
				m_errorTextView.setText(getString(R.string.connection_error_msg));
				m_retryButton.setVisibility(View.GONE);
				m_connectionloginRetrybutton.setVisibility(View.VISIBLE);
				break;

			case STATUS_LOGIN_ERROR:
				m_errorLinearLayout.setVisibility(View.VISIBLE);
				m_errorTextView.setText(getString(R.string.login_error_msg));
				m_retryButton.setVisibility(View.GONE);
				m_connectionloginRetrybutton.setVisibility(View.VISIBLE);
				break;

			case STATUS_CONNECTED:
				mLoginState.setText(getString(R.string.loganim_authenticating));
				break;
			case STATUS_LOGIN_FAILED:
				mLoginState.setText(getString(R.string.loganim_login_failed));
				break;
			case STATUS_LOGIN_SUCCESS:
				mLoginState.setText(getString(R.string.loganim_login_success));
				// The roster is requested only after a successful login; the ROSTER reply fills
				// the lists.
				m_application.sendMessage(FBThreadMessage.GET_ROSTER);
				break;
			case STATUS_DISCONNECTED:
			{
				Logger.i(LOGTAG, "Disconnected from ContactList");
				Intent mainintent = new Intent(m_application, MainActivity.class);
				startActivity(mainintent);
				finish();
				break;
			}
			case GET_ACCESS:
			{
				Logger.i(LOGTAG, "Disconnected from ContactList");
				// Clearing the token makes MainActivity start without the old access token.
				m_application.clearAccessToken();
				Intent mainIntent = new Intent(m_application, MainActivity.class);
				startActivity(mainIntent);
				finish();
				break;
			}
			case CONNECTION_CLOSED:
				Logger.i(LOGTAG,"connection lost");
				m_errorLinearLayout.setVisibility(View.VISIBLE);
				break;
			case CONNECTION_REESTABLISED:
				m_errorLinearLayout.setVisibility(View.GONE);
				break;
			case ROSTER:
				// Must be stored before the loop, because putContactInLists reads the static
				// roster for each entry's presence.
				m_roster = (Roster) msg.arg0;
				linlaHeaderProgress.setVisibility(View.GONE);
				initializeView();
				for(RosterEntry entry:m_roster.getEntries())
				{
					putContactInLists(entry);
				}
				//update rating at google play
				Appirater.appLaunched(this);
				break;
			case ADD_ROSTER_ENTRY:
				putContactInLists((RosterEntry) msg.arg0);
				break;
			case DELETE_ROSTER_ENTRY:
				deleteFromContacts((RosterEntry) msg.arg0);
				break;
			case ADD_ONLINE_ROSTER_ENTRY:
				addToOnlineList((RosterEntry) msg.arg0);
				break;
			case DELETE_ONLINE_ROSTER_ENTRY:
				RosterEntry onlineDel = (RosterEntry) msg.arg0;
				if(onlineDel != null)
					deleteFromOnlineList(onlineDel);
				break;
			case PROFILEPIC:
				ProfilePicHelper helper = (ProfilePicHelper) msg.arg0;
				// New pictures are passed to the application before both adapters get the bitmap.
				if(helper.isNew())
					m_application.updateProfilePic(helper);
				updateProfilePic(helper);
				break;
			case CHAT_NOTIFICATION:
				Logger.i(LOGTAG,"Chat notification");
				Chat chat = (Chat) msg.arg0;
				Message message = (Message) msg.arg1;
				// Messages with an empty or null body are neither saved nor notified.
				if(TextUtils.isEmpty(message.getBody()))
				{
					Logger.w(LOGTAG,"Message is empty");
					break;
				}
				// The participant is the sender's full address; the roster is keyed by the bare one.
				String jid = StringUtils.parseBareAddress(chat.getParticipant());
				RosterEntry currentChat = m_application.getChatAction();
				// Messages from addresses not in the roster are dropped without saving or
				// notifying.
				if(m_roster.getEntry(jid) == null){
					Logger.w(LOGTAG,"Unknown JID found: "+ jid);
					break;
				}
				String contactName = m_roster.getEntry(jid).getName();

				// A message from the contact whose chat is currently set in the application is
				// neither saved nor notified here.
				if(currentChat!= null && jid.equals(currentChat.getUser()))
				{
					Logger.i(LOGTAG, "same user dumbass");
					break;
				}
				// Stored as coming from the contact to this user, stamped with the time it arrives
				// here.
				MessageText msgText = new MessageText(jid,contactName,FBChatThread.me,"Me",
						message.getBody(),false, new Date());
				saveMessage(msgText);
				//update notification bar if required
				NotificationCompat.Builder notif = new NotificationCompat.Builder(this);
				notif.setTicker(contactName).setContentTitle(contactName);
				notif.setContentText(message.getBody());
				notif.setSmallIcon(R.drawable.fbchathindi);
				notif.setContentIntent(makeChatIntent(chat));
				notif.setAutoCancel(true).setWhen(System.currentTimeMillis());
				notif.setDefaults(Notification.DEFAULT_ALL);
				notif.setLights(Color.GREEN, 300, 1000);
				// The ID is the hash of the participant's full address, so a second message from
				// the same participant replaces the first notification instead of adding another.
				m_notificationManager.notify(chat.getParticipant().hashCode(), notif.build());
				break;
			case NO_XMPP_ACCESS:
				m_application.showLoginDialog(this);
				break;
			case GOT_ACCESS:
				Logger.i(LOGTAG, "got access");
				try {
					// If loading throws IOException, only the stack trace is printed and CONNECT
					// is never sent.
					addLanguages(new Language[]{Language.HINDI});
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}
	private PendingIntent makeChatIntent(Chat chat)
	{
		// Targets this activity with single-top flags, so a tap while it is on top arrives in
		// onNewIntent rather than onCreate.
		Intent chatIntent = new Intent(m_application.getApplicationContext(), ContactList.class);
		chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				Intent.FLAG_ACTIVITY_SINGLE_TOP|
				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		Logger.i(LOGTAG, chat.getParticipant());
		chatIntent.putExtra("start_chat_activity", StringUtils.parseBareAddress(chat.getParticipant()));

		//Set the data for the intent as a filler
		chatIntent.setData(Uri.fromParts("fbchat", "fbchat.example", chat.getParticipant()));
		//Pending Intent
		PendingIntent contentIntent = PendingIntent.getActivity(m_application.getApplicationContext(), 0, chatIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return contentIntent;
	}
	/**
	 * Every contact goes into the all list hidden. Available ones are also added to the online
	 * list and marked visible. A profile picture is requested either way.
	 */
	private void putContactInLists(RosterEntry contact)
	{
		ContactListAdapter contactListAdapter = getContactListAdapter(getString(R.string.all_contacts));
		contactListAdapter.put(contact, false);
		// Presence is looked up by the entry's user address in the static roster, which must
		// already be set.
		if(m_roster.getPresence(contact.getUser()).getType() == Presence.Type.available)
		{
			Logger.i(LOGTAG,"available user: "+contact.getName());
			addToOnlineList(contact);
			contactListAdapter.updateVisibility(contact,true);
		}
		ProfilePicHelper.getProfilePic(contact.getUser(), m_application, this);
	}
	/**
	 * Removes the contact from both adapters, unlike deleteFromOnlineList, which keeps it in the
	 * all list.
	 */
	private void deleteFromContacts(RosterEntry contact)
	{
		ContactListAdapter adapter = getContactListAdapter(getString(R.string.online_contacts));
		adapter.remove(contact);
		adapter = getContactListAdapter(getString(R.string.all_contacts));
		adapter.remove(contact);
	}
	/**
	 * Adds the contact to the online adapter as visible, marks it visible in the all adapter, and
	 * requests its profile picture.
	 */
	private void addToOnlineList(RosterEntry contact)
	{
		ContactListAdapter adapter = getContactListAdapter(getString(R.string.online_contacts));
		adapter.put(contact, true);

		adapter = getContactListAdapter(getString(R.string.all_contacts));
		adapter.updateVisibility(contact,true);
		ProfilePicHelper.getProfilePic(contact.getUser(), m_application, this);
	}
	/**
	 * The contact stays in the all list but is marked not visible there.
	 */
	private void deleteFromOnlineList(RosterEntry contact)
	{
		ContactListAdapter adapter = getContactListAdapter(getString(R.string.online_contacts));
		adapter.remove(contact);
		adapter = getContactListAdapter(getString(R.string.all_contacts));
		adapter.updateVisibility(contact,false);
	}
	/**
	 * The same bitmap goes to both adapters, keyed by the helper's user address.
	 */
	private void updateProfilePic(ProfilePicHelper helper)
	{
		ContactListAdapter adapter = getContactListAdapter(getString(R.string.online_contacts));
		Bitmap image = helper.getImage();
		adapter.update(helper.getUser(), image);
		adapter = getContactListAdapter(getString(R.string.all_contacts));
		adapter.update(helper.getUser(), image);
	}
	private void saveMessage(MessageText msgText)
	{
		// Saved in from-then-to order with the message's own timestamp.
		m_application.saveMessageToHistory(msgText.getFromJid(), msgText.getToJid(), msgText.getTimestamp(), msgText.getMessage());
	}

	/**
	 * Messages go out only while the activity is between onResume and onPause. With sendReconnect
	 * false the saved access token is reused via CONNECT. With true, RECONNECT carries message,
	 * which both callers pass as null.
	 */
	private void reconnect(String message, boolean sendReconnect){
		if(m_active)
		{
			if(sendReconnect == false)
				m_application.sendMessage(FBThreadMessage.CONNECT(m_application.getAccessToken()));
			else
			{
				m_application.sendMessage(FBThreadMessage.RECONNECT(message));
			}
		}
	}

	/**
	 * One fragment per group title. Each fragment is given the shared adapter for its group, so
	 * roster updates show without rebuilding fragments.
	 */
	public class ListPagerAdapter extends FragmentPagerAdapter
	{
		public ListPagerAdapter(FragmentManager fm, ViewPager viewPager)
		{
			super(fm);
			viewPager.setAdapter(this);
		}

		@Override
		public Fragment getItem(int position)
		{
			String group = mListGroup.get(position);
			ContactListFragment f = ContactListFragment.newInstance(group);
			f.setListAdapter(getContactListAdapter(group));
			return f;
		}

		@Override
		public int getCount()
		{
			// Two pages once onCreate has added both groups.
			return mListGroup.size();
		}

		@Override
		public String getPageTitle(int position)
		{
			return mListGroup.get(position);
		}
	}

	public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{
			Logger.i(LOGTAG, "Page changed in the page viewer");
			// Tracks the selected group for the search watcher. The search bar shows only on the
			// all-contacts page, and typed text stays when the page changes.
			m_activeGroup = mListGroup.get(position);
			if(m_activeGroup.equals(getString(R.string.all_contacts)))
				m_searchBar.setVisibility(View.VISIBLE);
			else
				m_searchBar.setVisibility(View.GONE);
		}
	}
}
