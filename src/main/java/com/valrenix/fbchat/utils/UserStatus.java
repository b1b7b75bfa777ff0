package com.valrenix.fbchat.utils;

import org.jivesoftware.smack.packet.Presence;

/**
 * Maps the app's numeric user status to an XMPP presence mode.
 */
public class UserStatus {

	public static final int AVAILABLE = 200;

	/**
	 * Null when the status has no mode of its own.
	 */
	public static Presence.Mode getPresenceModeFromStatus(int status) {
		switch (status) {
			case AVAILABLE:
				return Presence.Mode.available;
			default:
				return null;
		}
	}
}
