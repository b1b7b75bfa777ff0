/*
 * Wraps one user's profile picture as Base64 text with the time it was recorded, and decodes it to
 * a Bitmap only when asked. The static lookup answers from the application's cache when it has the
 * picture, and otherwise posts a fetch request instead of waiting for one.
 */
package com.valrenix.fbchat.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valrenix.fbchat.FBChatApplication;
import com.valrenix.fbchat.FBListener;
import com.valrenix.fbchat.FBThreadMessage;

import java.util.Date;

import org.jivesoftware.smack.util.Base64;

public class ProfilePicHelper {
	private String m_user;
	private String m_data;
	private Date m_lastUpdated;
	private Boolean m_new = false;
	
	public ProfilePicHelper(String user, byte[] data)
	{
		// Raw bytes are Base64-encoded here so the picture is always held and stored as text; the
		// timestamp is the moment of construction.
		this(user,Base64.encodeBytes(data),new Date());
	}
	
	public ProfilePicHelper(String user, String data) {
		this(user, data, new Date());
	}

	public ProfilePicHelper(String user, String data, Date lastUpdated) {
		this.m_user = user;
		this.m_data = data;
		this.m_lastUpdated = lastUpdated;
	}

	public String getUser() {
		return m_user;
	}

	public Bitmap getImage() {
		byte[] bytes = Base64.decode(m_data);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public Date lastUpdated() {
		return m_lastUpdated;
	}
	
	public static void getProfilePic(String from, FBChatApplication context,
			FBListener listener) {
		ProfilePicHelper picHelper = context.getProfilePic(from);
		// On a miss the listener is not called here; the answer is left to whatever handles the
		// sent GETPROFILEPIC request.
		if (picHelper == null) {
			context.sendMessage(FBThreadMessage.GETPROFILEPIC(from));
		} else {
			listener.onFBMessage(FBThreadMessage.PROFILEPIC(picHelper));
		}
	}

	public void setNew() {
		m_new = true;
	}
	
	public Boolean isNew()
	{
		return m_new;
	}
	
	public String getData()
	{
		return m_data;
	}
}
