/*
 * Runs one worker loop that owns an XMPP chat connection and makes a few Graph API HTTP calls,
 * driven by commands taken from a blocking queue. run() sets up the connection configuration once
 * and then dispatches each command. CONNECT or RECONNECT connects, logs in and attaches the chat
 * and vCard listeners; GET_ROSTER, SEND_MESSAGE and GET_PROFILEPIC then use that connection.
 * Results from the worker and callbacks from Smack's threads both go out through triggerEvent to
 * the registered listeners. m_connection is shared with those callbacks: DISCONNECT, GET_ACCESS
 * and a normal close clear it, so the next connect builds a new wrapper.
 */
package com.valrenix.fbchat;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.valrenix.fbchat.mechanisms.SASLXFacebookPlatformMechanism;
import com.valrenix.fbchat.services.ProfilePicHelper;
import com.valrenix.fbchat.services.XmppConnectionWrapper;
import com.valrenix.fbchat.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.json.JSONObject;

public class FBChatThread implements Runnable {
    private static final String LOGTAG = FBChatThread.class.getSimpleName();
    // System properties point the app at another chat server and Graph API, such as a local one.
    private int m_port = Integer.getInteger("fbchat.xmpp.port", 5222);
    private String m_host = System.getProperty("fbchat.xmpp.host", "chat.facebook.com");
    /**
     * Read once when the class loads. The request methods append paths that start with a slash,
     * such as /me/feed, so the value should not end with one.
     */
    private static final String GRAPH_URL = System.getProperty("fbchat.graph.url", "https://graph.facebook.com");
    // Smack's threads clear it on a normal close, so the worker must see their write.
    private volatile XmppConnectionWrapper m_connection;
    /**
     * Set by initConnectionConfig at the start of run(). createConnection hands it to each new
     * wrapper, so a wrapper built before run() starts gets null.
     */
    private ConnectionConfiguration m_connectionConfig;
    // Smack's threads iterate it while the activities, on the main thread, add and remove
    // themselves.
    private List<FBListener> m_listeners = new CopyOnWriteArrayList<FBListener>();
    /**
     * Runnables posted here run on the UI thread, whichever thread posts them.
     */
    private Handler m_mainThread = new Handler(Looper.getMainLooper());
    /**
     * One instance of each listener is kept for the thread's whole life, so the same object can be
     * added to and removed from each new connection.
     */
    private FBChatRosterListener m_rosterListener = new FBChatRosterListener();
    private FBChatManagerListener m_chatListener = new FBChatManagerListener();
    private FBMessageListener m_msgListener = new FBMessageListener();
    private VCardPacketListener m_vcardListener = new VCardPacketListener();
    private ConnectionAdapterListener m_connectionListener = new ConnectionAdapterListener();
    /**
     * Set by GET_ROSTER. The roster listener looks entries up in it, and GET_ROSTER sets it before
     * attaching that listener.
     */
    private Roster m_roster;
    /**
     * Replaced on each successful login; SEND_MESSAGE creates chats through it.
     */
    private ChatManager m_chatManager;
    /**
     * Kept from the last CONNECT, so that the no-argument createConnection used by RECONNECT can
     * build a wrapper with the same token.
     */
    private String m_accessToken;
    /**
     * Filled by other threads; take() in run() blocks while it is empty.
     */
    private BlockingQueue<FBThreadMessage> m_msgQueue;

    /**
     * Bare address of the logged-in user, set after each login; for example, a full address
     * user@host/resource becomes user@host.
     */
    public static String me;

    public FBChatThread(BlockingQueue<FBThreadMessage> msgQueue) {
        m_msgQueue = msgQueue;
    }

    /**
     * Always stores the token, but builds a wrapper only when none exists. An existing wrapper is
     * returned unchanged and still holds the token it was built with.
     */
    public XmppConnectionWrapper createConnection(String accessToken) {
        m_accessToken = accessToken;
        if (m_connection == null)
            m_connection = new XmppConnectionWrapper(m_connectionConfig, accessToken);
        return m_connection;
    }

    /**
     * Works like the one-argument form but uses the token stored by the last CONNECT, which is
     * null if no CONNECT has come.
     */
    public XmppConnectionWrapper createConnection() {
        if (m_connection == null)
            m_connection = new XmppConnectionWrapper(m_connectionConfig, m_accessToken);
        return m_connection;
    }

    /**
     * Called once from run() before any command. The SASL and provider registrations go through
     * Smack's static and singleton registries, so they apply process-wide rather than to this
     * configuration alone.
     */
    private void initConnectionConfig() {
        m_connectionConfig = new ConnectionConfiguration(m_host, m_port);
        m_connectionConfig.setSASLAuthenticationEnabled(true);
        m_connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        SASLAuthentication.registerSASLMechanism("X-FACEBOOK-PLATFORM", SASLXFacebookPlatformMechanism.class);
        // Index 0 puts this mechanism first in Smack's preference list, so it is offered before
        // the others.
        SASLAuthentication.supportSASLMechanism("X-FACEBOOK-PLATFORM", 0);

        ProviderManager pm = ProviderManager.getInstance();
        // Lets vcard-temp IQ replies be parsed into VCard objects, which is the type
        // VCardPacketListener tests for.
        pm.addIQProvider("vCard", "vcard-temp", new VCardProvider());

        // Login then announces the user as available and loads the roster, so GET_ROSTER finds its
        // entries already present.
        m_connectionConfig.setSendPresence(true);
        m_connectionConfig.setRosterLoadedAtLogin(true);
    }

    /**
     * Runs on whichever thread raises the event, including Smack's listener threads.
     * FBChatApplication is called directly on that thread. Every other listener is an Activity,
     * and those share the main thread: the event goes there once and reaches the activities that
     * listen when it runs, so one that has paused meanwhile no longer gets it and one that has
     * resumed does.
     */
    void triggerEvent(final FBThreadMessage event) {
        // First pass: the application listener is called synchronously on the calling thread,
        // before any activity sees the event.
        for (FBListener listener : m_listeners) {
            if (listener instanceof FBChatApplication) {
                listener.onFBMessage(event);
            }
        }
        m_mainThread.post(new Runnable() {
            public void run() {
                for (FBListener listener : m_listeners) {
                    if (!(listener instanceof FBChatApplication)) {
                        listener.onFBMessage(event);
                    }
                }
            }
        });
    }

    /**
     * Duplicates are ignored, so a listener gets each event once. FBChatApplication calls it at
     * once on the main thread; the ADD_LISTENER command routes here on the worker thread.
     */
    public void addEventListener(FBListener listener) {
        // contains compares with equals, so two listener objects that are equal count as one.
        if (m_listeners.contains(listener)) {
            Logger.w(LOGTAG, "Listener already present: " + listener.toString());
        } else {
            Logger.i(LOGTAG, "Adding listener: " + listener.toString());
            m_listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not present changes nothing beyond the log line.
     */
    public void removeEventListener(FBListener listener) {
        Logger.i(LOGTAG, "Removing listener: " + listener.toString());
        m_listeners.remove(listener);
    }

    /**
     * Repeats CONNECT's steps with the stored token. On success, listeners see STATUS_CONNECTED,
     * CONNECTION_REESTABLISED and STATUS_LOGIN_SUCCESS in that order. A RemoteException is caught
     * here, so run() never receives it.
     */
    public void reconnect() {
        createConnection();

        try {
            if (m_connection.connect()) {
                // A connection built anew here has no listener yet; a reused one keeps its own.
                m_connection.addConnectionListener(m_connectionListener);
                triggerEvent(FBThreadMessage.STATUS_CONNECTED);
                if (m_connection.login()) {
                    triggerEvent(FBThreadMessage.CONNECTION_REESTABLISED);
                    me = StringUtils.parseBareAddress(m_connection.getUser());
                    m_chatManager = m_connection.getChatManager();
                    m_chatManager.addChatListener(m_chatListener);
                    triggerEvent(FBThreadMessage.STATUS_LOGIN_SUCCESS);
                    // Every IQ passes this filter; the listener itself acts only on VCard replies.
                    m_connection.addPacketListener(m_vcardListener, new PacketTypeFilter(IQ.class));
                } else {
                    triggerEvent(FBThreadMessage.STATUS_LOGIN_ERROR);
                }
            } else {
                triggerEvent(FBThreadMessage.STATUS_CONNECTION_ERROR);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops until STOP. EXIT only notifies listeners and keeps the loop alive. The four caught
     * exception types are logged and the next message is taken, so one failed command does not end
     * the thread.
     */
    public void run() {
        // Must come before the first createConnection, which reads m_connectionConfig.
        initConnectionConfig();

        boolean keepRunning = true;
        while (keepRunning) {
            try {
                // Blocks until a command arrives. An interrupt lands in the InterruptedException
                // handler, and the loop then takes the next command.
                FBThreadMessage msg = m_msgQueue.take();
                switch (msg.type) {
                    case CONNECT:
                        // arg0 carries the access token placed there by FBThreadMessage.CONNECT.
                        createConnection((String) msg.arg0);
                        if (m_connection.connect()) {

                            // Added only after connect succeeds, so a failed connect leaves no
                            // listener on the wrapper.
                            m_connection.addConnectionListener(m_connectionListener);
                            triggerEvent(FBThreadMessage.STATUS_CONNECTED);
                            if (m_connection.login()) {
                                me = StringUtils.parseBareAddress(m_connection.getUser());
                                m_chatManager = m_connection.getChatManager();
                                m_chatManager.addChatListener(m_chatListener);
                                triggerEvent(FBThreadMessage.STATUS_LOGIN_SUCCESS);

                                m_connection.addPacketListener(m_vcardListener, new PacketTypeFilter(IQ.class));
                            } else {
                                triggerEvent(FBThreadMessage.STATUS_LOGIN_ERROR);
                            }
                        } else {
                            triggerEvent(FBThreadMessage.STATUS_CONNECTION_ERROR);
                        }
                        break;
                    case EXIT:
                        triggerEvent(FBThreadMessage.EXIT);
                        break;
                    case DISCONNECT:
                        if (m_connection != null) {
                            // An unavailable presence (empty status, priority 1, mode away) goes
                            // out before disconnecting, so contacts see the user go offline.
                            Presence offlinePres = new Presence(Presence.Type.unavailable, "",
                                    1, Presence.Mode.away);
                            m_connection.sendPacket(offlinePres);
                            // The vCard listener is detached and the wrapper dropped, so the next
                            // CONNECT builds a new wrapper and adds the listeners again.
                            m_connection.removePacketListener(m_vcardListener);
                            m_connection.disconnect();
                            m_connection = null;
                        }
                        // Raised even when there was no connection to close.
                        triggerEvent(FBThreadMessage.STATUS_DISCONNECTED);
                        break;
                    case GET_ACCESS:
                        // Unlike DISCONNECT, no offline presence is sent before the connection is
                        // dropped; listeners then receive GET_ACCESS.
                        if (m_connection != null) {
                            m_connection.disconnect();
                            m_connection = null;
                        }
                        triggerEvent(FBThreadMessage.GET_ACCESS);
                        break;
                    case STOP:
                        // Ends the loop after this command and leaves the connection as it is.
                        keepRunning = false;
                        break;
                    case GET_ROSTER:
                        // Needs a connection from an earlier CONNECT or RECONNECT. Listeners get
                        // the roster first, then every current entry is recorded in m_seen, and
                        // only then is the roster listener attached, so a deletion reported later
                        // finds its entry.
                        m_roster = m_connection.getRoster();
                        Logger.i(LOGTAG, "Total contacts: " + m_roster.getEntries().size());
                        triggerEvent(FBThreadMessage.ROSTER(m_roster));
                        for (RosterEntry entry : m_roster.getEntries())
                            m_rosterListener.m_seen.put(entry.getUser(), entry);
                        m_roster.addRosterListener(m_rosterListener);
                        break;
                    case ADD_LISTENER:
                        addEventListener((FBListener) msg.arg0);
                        break;
                    case REMOVE_LISTENER:
                        removeEventListener((FBListener) msg.arg0);
                        break;
                    case SEND_MESSAGE:
                        // arg0 is the recipient address and arg1 the Message, as set by
                        // FBThreadMessage.SENDMESSAGE. A new Chat is created for every send, with
                        // m_msgListener attached for replies.
                        Chat chat = m_chatManager.createChat((String) msg.arg0, m_msgListener);
                        chat.sendMessage((Message) msg.arg1);
                        break;
                    case GET_PROFILEPIC:
                        // Only sends the request; the picture comes back later as a PROFILEPIC
                        // event.
                        getVCard((String) msg.arg0);
                        break;
                    case RECONNECT:
                        reconnect();
                        break;
                    case CHECK_ACCESS:
                        // Runs the blocking HTTP check on this thread; the result arrives as
                        // GOT_ACCESS or NO_XMPP_ACCESS.
                        checkPermissions((String) msg.arg0);
                        break;
                    case POST_TO_FB:
                        // arg0 is the access token used for the post.
                        shareOnFacebook((String) msg.arg0);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (XMPPException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                // Smack throws this for a packet sent on a dropped connection.
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a fixed share message, link, picture, caption and description as form fields to the
     * user's feed, using the given token. Only the response status is logged, and no event is
     * raised on success or on failure.
     */
    private void shareOnFacebook(String access_token) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(GRAPH_URL + "/me/feed");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("access_token", access_token));
            nameValuePairs.add(new BasicNameValuePair("message", "I am using Quillpad Hindi Chat Android app for chatting with Facebook friends. Try it out!"));
            nameValuePairs.add(new BasicNameValuePair("link", "https://play.google.com/store/apps/details?id=com.valrenix.fbchat"));
            nameValuePairs.add(new BasicNameValuePair("picture", "http://www.media.example/hindi/Fb_chat.png"));
            nameValuePairs.add(new BasicNameValuePair("caption", "Quillpad Hindi Facebook Chat"));
            nameValuePairs.add(new BasicNameValuePair("description", "Now chat with your Facebook buddies in Hindi and English with Quillpad FB Chat."));
            // UrlEncodedFormEntity encodes the six pairs as an application/x-www-form-urlencoded
            // body.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            Logger.i(LOGTAG, "status code: " + response.getStatusLine().getStatusCode());
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } finally {
            // Closes the post's connection, whose reply is never read.
            httpclient.getConnectionManager().shutdown();
        }
    }

    // Reports GOT_ACCESS only if the token holds all permissions the chat needs
    public void checkPermissions(String accessToken) {
        Logger.i(LOGTAG, "checking if permissions are available");
        String url = GRAPH_URL + "/me/permissions?access_token=" + accessToken;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet getrequest = new HttpGet(url);

            HttpResponse response = httpclient.execute(getrequest);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies the whole body into memory before parsing; toString then decodes it with
                // the platform default charset.
                response.getEntity().writeTo(out);
                out.close();
                String responseString = out.toString();
                JSONObject jsonresponse = new JSONObject(responseString);
                boolean hasXmppAccess = true;

                // An empty data array makes getJSONObject(0) throw, and the catch below turns that
                // into NO_XMPP_ACCESS.
                JSONObject permissions = jsonresponse.getJSONArray("data").getJSONObject(0);
                if (!permissions.has("xmpp_login")) {
                    hasXmppAccess = false;
                } else if (!permissions.has("publish_actions")) {
                    hasXmppAccess = false;
                } else if (!permissions.has("friends_online_presence")) {
                    hasXmppAccess = false;
                }
                if (hasXmppAccess) {
                    Logger.i(LOGTAG, "have permissions");
                    triggerEvent(FBThreadMessage.GOT_ACCESS);
                    // Returning here skips the NO_XMPP_ACCESS event below.
                    return;
                }
            } else {
                // Closing the content stream releases the connection, since a non-200 body is
                // never read.
                response.getEntity().getContent().close();
            }
        } catch (Exception e) {

        }
        Logger.i(LOGTAG, "no permissions");
        triggerEvent(FBThreadMessage.NO_XMPP_ACCESS);
    }

    /**
     * Callbacks arrive on Smack's threads. A normal close clears m_connection, so the next
     * createConnection builds a fresh wrapper; on an error the connection is kept, so Smack's own
     * reconnection and RECONNECT both act on it and this listener stays on it.
     */
    public class ConnectionAdapterListener implements ConnectionListener {

        public void connectionClosed() {
            Logger.e(LOGTAG, "Connection closed");
            // A normal close raises no event for listeners.
            m_connection = null;
        }

        public void connectionClosedOnError(Exception e) {
            Logger.e(LOGTAG, "Connection closed on error", e);
            // arg0 is null here, whereas reconnectionFailed passes the error's message.
            triggerEvent(FBThreadMessage.CONNECTION_CLOSED(null));
        }

        public void reconnectingIn(int seconds) {
            // Only logged; listeners hear nothing until the reconnection succeeds or fails.
            Logger.e(LOGTAG, "reconnecting in: " + seconds);
        }

        public void reconnectionFailed(Exception error) {
            Logger.e(LOGTAG, "reconnection failed: ", error);
            triggerEvent(FBThreadMessage.CONNECTION_CLOSED(error.getMessage()));
        }

        public void reconnectionSuccessful() {
            Logger.e(LOGTAG, "reconnection successful");
            triggerEvent(FBThreadMessage.CONNECTION_REESTABLISED);
        }

    }

    /**
     * Turns Smack roster callbacks, which arrive on Smack's threads, into per-entry add, delete
     * and online events.
     */
    private class FBChatRosterListener implements RosterListener {
        // Smack drops a removed entry from the roster before entriesDeleted, so the entry last
        // seen for each address is kept to hand on. GET_ROSTER fills it from the worker thread.
        private ConcurrentHashMap<String, RosterEntry> m_seen = new ConcurrentHashMap<String, RosterEntry>();

        public void presenceChanged(Presence presence) {
            String from = presence.getFrom();
            Logger.i(LOGTAG, "from: " + from + ": " + presence.getType().toString());
            // Presence comes from a full address such as user@host/resource, while the roster is
            // keyed by the bare part, user@host. Presence types other than available and
            // unavailable raise no event.
            RosterEntry toUpdate = m_roster.getEntry(StringUtils.parseBareAddress(from));
            if (presence.getType() == Presence.Type.available) {
                putContactInOnlineList(toUpdate);
            } else if (presence.getType() == Presence.Type.unavailable) {
                removeContactFromOnlineList(toUpdate);
            }
        }

        /**
         * Each updated entry is sent as a delete followed by an add, so listeners replace their
         * copy; the add also refreshes m_seen.
         */
        public void entriesUpdated(Collection<String> entries) {
            Logger.i(LOGTAG, "onEntries updated " + entries.size());
            for (String address : entries) {
                RosterEntry toUpdate = m_roster.getEntry(address);
                removeContactFromList(toUpdate);
                putContactInList(toUpdate);
            }
        }

        public void entriesDeleted(Collection<String> entries) {
            Logger.i(LOGTAG, "onEntries deleted " + entries.size());
            for (String address : entries) {
                // The entry comes from m_seen because the roster no longer holds it. An address
                // never seen gives null, which is passed on unchanged.
                RosterEntry toDelete = m_seen.remove(address);
                removeContactFromList(toDelete);
            }
        }

        public void entriesAdded(Collection<String> addresses) {
            Logger.i(LOGTAG, "onEntries added " + addresses.size());
            RosterEntry newEntry = null;
            for (String newName : addresses) {
                // Looked up in the roster; putContactInList records it in m_seen so a later
                // deletion can find it.
                newEntry = m_roster.getEntry(newName);
                putContactInList(newEntry);
            }
        }

        private void putContactInList(RosterEntry entry) {
            m_seen.put(entry.getUser(), entry);
            triggerEvent(FBThreadMessage.ADDROSTERENTRY(entry));
        }

        private void removeContactFromList(RosterEntry toDelete) {
            triggerEvent(FBThreadMessage.DELETEROSTERENTRY(toDelete));
        }

        private void putContactInOnlineList(RosterEntry entry) {
            triggerEvent(FBThreadMessage.ADDONLINEROSTERENTRY(entry));
        }

        private void removeContactFromOnlineList(RosterEntry toDelete) {
            triggerEvent(FBThreadMessage.DELETEONLINEROSTERENTRY(toDelete));
        }

    }

    private class FBChatManagerListener implements ChatManagerListener {

        public void chatCreated(Chat chat, boolean local) {
            // Runs for chats opened locally and for chats started by incoming messages, so
            // messages on any chat reach m_msgListener.
            chat.addMessageListener(m_msgListener);
        }

    }

    private class FBMessageListener implements MessageListener {
        /**
         * Raises CHAT_NOTIFICATION with the chat and message even when the message is null; only
         * the logging checks for null.
         */
        public void processMessage(Chat chat, Message message) {
            Logger.i(LOGTAG, "Participant: " + chat.getParticipant());
            if (message != null) {
                Logger.i(LOGTAG, "Received message: " + message.getBody());
            }
            triggerEvent(FBThreadMessage.NOTIFICATION(chat, message));
        }
    }

    /**
     * Receives every IQ the connection gets. Only replies parsed as VCard produce a PROFILEPIC
     * event, which carries the sender's address and the avatar bytes.
     */
    public class VCardPacketListener implements PacketListener {
        public void processPacket(Packet packet) {
            if (packet instanceof VCard) {
                VCard card = (VCard) packet;
                byte[] data = card.getAvatar();
                ProfilePicHelper helper = new ProfilePicHelper(packet.getFrom(), data);
                helper.setNew();
                triggerEvent(FBThreadMessage.PROFILEPIC(helper));
            }
        }
    }

    /**
     * Sends a vCard GET and returns at once. The reply arrives later through VCardPacketListener
     * as a PROFILEPIC event. After the connection has closed nothing is sent.
     */
    public void getVCard(String to) {
        if (m_connection == null)
            return;

        // Anonymous IQ whose child is an empty vcard-temp vCard element, the form a vCard request
        // takes.
        IQ iq = new IQ() {
            public String getChildElementXML() {
                return "<vCard xmlns=\"vcard-temp\"/>";
            }
        };
        iq.setTo(to);
        iq.setType(IQ.Type.GET);
        m_connection.sendPacket(iq);
    }
}
