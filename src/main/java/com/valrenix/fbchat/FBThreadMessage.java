/*
 * A value object holding a type and up to two untyped arguments, used both as a command on the
 * worker's queue and as an event for listeners. Messages without arguments are shared static
 * instances. The factory methods build fresh instances and fix what arg0 and arg1 hold, and
 * receivers cast them back by type; for example, SENDMESSAGE puts the recipient in arg0 and the
 * Message in arg1.
 */
package com.valrenix.fbchat;

import com.valrenix.fbchat.services.ProfilePicHelper;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Message;

public class FBThreadMessage {

    /**
     * Each argument-free command or event has one shared instance, so every sender passes the same
     * object and its public fields should not be changed.
     */
    public static FBThreadMessage DISCONNECT = new FBThreadMessage(MessageType.DISCONNECT);
    public static FBThreadMessage STOP = new FBThreadMessage(MessageType.STOP);
    public static FBThreadMessage STATUS_CONNECTED = new FBThreadMessage(MessageType.STATUS_CONNECTED);
    public static FBThreadMessage STATUS_CONNECTION_ERROR = new FBThreadMessage(MessageType.STATUS_CONNECTION_ERROR);
    public static FBThreadMessage STATUS_DISCONNECTED = new FBThreadMessage(MessageType.STATUS_DISCONNECTED);
    public static FBThreadMessage STATUS_LOGIN_SUCCESS = new FBThreadMessage(MessageType.STATUS_LOGIN_SUCCESS);
    public static FBThreadMessage STATUS_LOGIN_FAILED = new FBThreadMessage(MessageType.STATUS_LOGIN_FAILED);
    public static FBThreadMessage STATUS_LOGIN_ERROR = new FBThreadMessage(MessageType.STATUS_LOGIN_ERROR);
    public static FBThreadMessage GET_ACCESS = new FBThreadMessage(MessageType.GET_ACCESS);
    public static FBThreadMessage GOT_ACCESS = new FBThreadMessage(MessageType.GOT_ACCESS);
    public static FBThreadMessage NO_XMPP_ACCESS = new FBThreadMessage(MessageType.NO_XMPP_ACCESS);
    public static FBThreadMessage EXIT = new FBThreadMessage(MessageType.EXIT);
    public static FBThreadMessage CONNECTION_REESTABLISED = new FBThreadMessage(MessageType.CONNECTION_REESTABLISED);
    public static FBThreadMessage GET_ROSTER = new FBThreadMessage(MessageType.GET_ROSTER);
    /**
     * Tells the worker or a listener how to read arg0 and arg1.
     */
    public MessageType type;
    /**
     * Untyped payload; receivers cast it by type, so a factory and its receiver must agree, e.g.
     * CONNECT puts a String token here.
     */
    public Object arg0;
    public Object arg1;

    public FBThreadMessage(MessageType type) {
        this(type, null);
    }

    /**
     * arg1 stays null.
     */
    public FBThreadMessage(MessageType type, Object arg0) {
        this.type = type;
        this.arg0 = arg0;
    }

    public FBThreadMessage(MessageType type, Object arg0, Object arg1) {
        this.type = type;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    public static FBThreadMessage CONNECT(String accessToken) {
        return new FBThreadMessage(MessageType.CONNECT, accessToken);
    }

    public static FBThreadMessage GETPROFILEPIC(String jid) {
        return new FBThreadMessage(MessageType.GET_PROFILEPIC, jid);
    }

    public static FBThreadMessage ROSTER(Roster roster) {
        return new FBThreadMessage(MessageType.ROSTER, roster);
    }

    public static FBThreadMessage UPDATEROSTERENTRY(RosterEntry entry) {
        return new FBThreadMessage(MessageType.UPDATE_ROSTER_ENTRY, entry);
    }

    public static FBThreadMessage DELETEONLINEROSTERENTRY(RosterEntry entry) {
        return new FBThreadMessage(MessageType.DELETE_ONLINE_ROSTER_ENTRY, entry);
    }

    public static FBThreadMessage DELETEROSTERENTRY(RosterEntry entry) {
        return new FBThreadMessage(MessageType.DELETE_ROSTER_ENTRY, entry);
    }

    public static FBThreadMessage ADDONLINEROSTERENTRY(RosterEntry entry) {
        return new FBThreadMessage(MessageType.ADD_ONLINE_ROSTER_ENTRY, entry);
    }

    public static FBThreadMessage ADDROSTERENTRY(RosterEntry entry) {
        return new FBThreadMessage(MessageType.ADD_ROSTER_ENTRY, entry);
    }

    /**
     * The order matches the casts in the worker's SEND_MESSAGE case: address first, then Message.
     */
    public static FBThreadMessage SENDMESSAGE(String jid, Message msg) {
        return new FBThreadMessage(MessageType.SEND_MESSAGE, jid, msg);
    }

    /**
     * arg0 is the Chat and arg1 the Message, which may be null.
     */
    public static FBThreadMessage NOTIFICATION(Chat chat, Message msg) {
        return new FBThreadMessage(MessageType.CHAT_NOTIFICATION, chat, msg);
    }

    public static FBThreadMessage CHECK_ACCESS(String accessToken) {
        return new FBThreadMessage(MessageType.CHECK_ACCESS, accessToken);
    }

    public static FBThreadMessage POST_TO_FB(String access_token) {
        return new FBThreadMessage(MessageType.POST_TO_FB, access_token);
    }

    /**
     * arg0 is null after a close on error and holds the exception's message after a failed
     * reconnection.
     */
    public static FBThreadMessage CONNECTION_CLOSED(String message) {
        return new FBThreadMessage(MessageType.CONNECTION_CLOSED, message);
    }

    public static FBThreadMessage RECONNECT(String message) {
        return new FBThreadMessage(MessageType.RECONNECT, message);
    }

    public static FBThreadMessage ADD_LISTENER(FBListener listener) {
        return new FBThreadMessage(MessageType.ADD_LISTENER, listener);
    }

    public static FBThreadMessage REMOVE_LISTENER(FBListener listener) {
        return new FBThreadMessage(MessageType.REMOVE_LISTENER, listener);
    }

    public static FBThreadMessage PROFILEPIC(ProfilePicHelper profileHelper) {
        return new FBThreadMessage(MessageType.PROFILEPIC, profileHelper);
    }

    /**
     * Commands for the worker and events for listeners share this enum. The worker's switch
     * handles thirteen of these types; any other type taken off the queue is ignored.
     */
    public enum MessageType {
        CONNECT,
        DISCONNECT,
        STOP,
        STATUS_LOGIN_SUCCESS,
        STATUS_LOGIN_FAILED,
        STATUS_LOGIN_COMPLETE,
        STATUS_LOGIN_ERROR,
        STATUS_CONNECTED,
        STATUS_DISCONNECTED,
        STATUS_CONNECTION_ERROR,
        ADD_LISTENER, REMOVE_LISTENER, GET_ROSTER, ROSTER, DELETE_ROSTER_ENTRY,
        DELETE_ONLINE_ROSTER_ENTRY, ADD_ROSTER_ENTRY, ADD_ONLINE_ROSTER_ENTRY,
        CHANGE_PRESENCE, UPDATE_ROSTER_ENTRY, SEND_MESSAGE, GET_PROFILEPIC, PROFILEPIC, CHAT_NOTIFICATION,
        CONNECTION_CLOSED, CONNECTION_REESTABLISED, RECONNECT, NETWORK_STATUS_CHANGE, EXIT, CHECK_ACCESS, GET_ACCESS, GOT_ACCESS, NO_XMPP_ACCESS, POST_TO_FB
    }

}
