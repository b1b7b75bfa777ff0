/*
 * Holds one chat line: sender and recipient ids with optional display names, the text, an error
 * flag, a timestamp and a kind tag. Every constructor funnels into the seven-argument one, so any
 * field a shorter constructor leaves out defaults to null or false. The Date-only constructor
 * builds an entry with no ids and no text. The kind tag is never set by a constructor and stays
 * null until setType is called.
 */
package com.valrenix.fbchat.services;

import java.util.Date;

public class MessageText{
	
	
	/**
	 * Which value applies is not derived from the ids or text; callers choose it through setType.
	 */
	public enum MessageType {
		FROMME, FROMOTHER, DATE;
		
	}

	/**
	 * Null until setType runs, so readers of getType must handle a missing kind.
	 */
	private MessageType type;

	private String mFromJid;

	private String mMessage;

	/**
	 * Set only through a constructor and never changed afterwards, since no setter exists.
	 */
	private boolean mIsError;

	private String mToJid;
	private String mToName;
	private String mFromName;
	private Date mTimestamp;

	public MessageText(String from, String to, String message, boolean error) {
		this(from, to, message, error, null);
	}

	public MessageText(String from, String fromName,String to,String toName, String message, boolean error) {
		this(from, fromName,to, toName, message, error, null);
	}
	public MessageText(String mFromJid, String mToJid, String mMessage,
			boolean error, Date timestamp) {
		this(mFromJid, null, mToJid, null, mMessage, error, timestamp);
	}
	public MessageText(String mFromJid, String mFromName, String mToJid,
			String mToName, String mMessage, boolean mIsError, Date timestamp) {
		this.mFromJid = mFromJid;
		this.mFromName = mFromName;
		this.mToJid = mToJid;
		this.mToName = mToName;
		this.mMessage = mMessage;
		this.mIsError = mIsError;
		this.mTimestamp = timestamp;
	}

	public MessageText(Date date) {
		this(null, null, null, null, null, false,date);
	}

	public void setType(MessageType type)
	{
		this.type = type;
	}
	
	public MessageType getType()
	{
		return this.type;
	}
	
	public String getFromJid() {
		return mFromJid;
	}

	public String getFromName()
	{
		return mFromName;
	}
	
	public String getToJid()
	{
		return mToJid;
	}
	
	public String getToName(){
		return mToName;
	}
	
	public String getMessage() {
		return mMessage;
	}

	public void setFromJid(String mFromJid) {
		this.mFromJid = mFromJid;
	}

	public void setFromName(String mFromName){
		this.mFromName = mFromName;
	}
	
	public void setToJid(String mToJid){
		this.mToJid = mToJid;
	}
	
	public void setToName(String mToName){
		this.mToName = mToName;
	}
	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public boolean isError() {
		return mIsError;
	}
	
	public void setTimestamp(Date date)
	{
		mTimestamp = date;
	}
	
	public Date getTimestamp()
	{
		return mTimestamp;
	}
	
}
