/*
 * Wraps one Smack XMPPConnection together with an access token, and keeps the message from the
 * latest failed connect or login. Callers connect first and then log in. Login acts only on a
 * connected link: it authenticates with the application id and the token, then announces an
 * available presence. Failures come back as false, with the text readable from getErrorMessage,
 * and the remaining methods pass straight through to the connection.
 */
package com.valrenix.fbchat.services;

import android.os.RemoteException;

import com.valrenix.fbchat.FBChatApplication;
import com.valrenix.fbchat.FBChatThread;
import com.valrenix.fbchat.utils.Logger;
import com.valrenix.fbchat.utils.UserStatus;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;

public class XmppConnectionWrapper {

	private static final String LOGTAG = XmppConnectionWrapper.class
			.getSimpleName();

	private XMPPConnection m_connection;
	private String m_accessToken;
	private String m_errorMsg;

	public XmppConnectionWrapper(XMPPConnection connection, String accessToken) {
		m_connection = connection;
		m_accessToken = accessToken;
	}

	public XmppConnectionWrapper(ConnectionConfiguration config,
			String access_token) {
		this(new XMPPConnection(config), access_token);
	}

	public boolean connect()
			throws RemoteException {

		// An already connected link counts as success: connect returns true without reconnecting
		// and leaves m_errorMsg unchanged.
		boolean result = true;

		if (!m_connection.isConnected()) {
			try {
				m_connection.connect();
			} catch (XMPPException e) {
				m_errorMsg = e.getMessage();
				result = false;
			}
		}

		return result;
	}

	public boolean login() throws RemoteException {

		// When not connected this returns false without setting m_errorMsg, so getErrorMessage may
		// then hold an older failure or null.
		boolean result = false;

		if (m_connection.isConnected()) {
			if (m_connection.isAuthenticated()) {
				result = true;
			} else {
				try {
					m_connection.login(FBChatApplication.getAppID(),
							m_accessToken);
					// Presence goes out only after a fresh login; an already authenticated
					// connection returns true without resending it.
					changeStatus(UserStatus.AVAILABLE);
					result = true;
				} catch (XMPPException e) {
					Logger.e(LOGTAG, "Error while connecting", e);
					m_errorMsg = e.getMessage();
				}
			}
		}

		return result;
	}

	public boolean disconnect() throws RemoteException {
		if (m_connection != null && m_connection.isConnected()) {
			m_connection.disconnect();
		}
		return true;
	}

	public boolean isAuthenticated() throws RemoteException {
		return m_connection.isAuthenticated();
	}

	/**
	 * Always sends type available with priority 0; the status only picks the mode, and when the
	 * mapping gives null no mode is set on the packet.
	 */
	public void changeStatus(int status) throws RemoteException {
		Presence pres = new Presence(Presence.Type.available);
		Presence.Mode mode = UserStatus.getPresenceModeFromStatus(status);
		if (mode != null)
			pres.setMode(mode);
		pres.setPriority(0);
		m_connection.sendPacket(pres);
	}

	public String getErrorMessage() {
		return m_errorMsg;
	}

	public XMPPConnection getConnection() {
		return m_connection;
	}

	public void sendPacket(IQ iq) {
		m_connection.sendPacket(iq);
	}

	public void addPacketListener(PacketListener packetListener,
			PacketTypeFilter packetTypeFilter) {
		m_connection.addPacketListener(packetListener, packetTypeFilter);
	}

	public void addConnectionListener(
			FBChatThread.ConnectionAdapterListener connectionAdapterListener) {
		if (connectionAdapterListener != null)
			m_connection.addConnectionListener(connectionAdapterListener);
	}

	public void sendPacket(Presence offlinePres) {
		m_connection.sendPacket(offlinePres);
	}

	public void removePacketListener(PacketListener packetListener) {
		m_connection.removePacketListener(packetListener);
	}

	public String getUser() {
		return m_connection.getUser();
	}

	public ChatManager getChatManager() {
		return m_connection.getChatManager();
	}

	public Roster getRoster() {
		return m_connection.getRoster();
	}
}
