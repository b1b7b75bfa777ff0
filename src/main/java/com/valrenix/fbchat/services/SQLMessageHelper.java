/*
 * Stores chat messages and profile pictures in a local SQLite database, one table each. Message
 * rows keep sender, recipient, text and a date written as text in the pattern yyyy-MM-dd HH:mm:ss.
 * Picture rows are keyed by user id and hold the picture's text data plus its update time. Reads
 * parse those date strings back and fall back to the current time when parsing fails. Message
 * history is rebuilt into MessageText objects sorted by time, and both write methods run inside a
 * transaction.
 */
package com.valrenix.fbchat.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrenix.fbchat.FBChatApplication;
import com.valrenix.fbchat.FBChatThread;
import com.valrenix.fbchat.utils.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SQLMessageHelper extends SQLiteOpenHelper {

	private static final String LOGTAG = SQLMessageHelper.class.getSimpleName();

	private static final String DATABASE_NAME = "chatmessages.db";
	/**
	 * Raising this triggers onUpgrade, which drops both tables and recreates them, so every stored
	 * message and picture is lost on a schema change.
	 */
	private static final int DATABASE_VERSION = 2;

	// message table columns
	public static final String TABLE_MESSAGES = "messages";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_FROM = "from_address";
	public static final String COLUMN_TO = "to_address";
	public static final String COLUMN_DATE = "message_date";
	public static final String COLUMN_MESSAGE = "message";

	// profile picture table columns
	public static final String TABLE_PROFILEPICS = "profilepics";
	public static final String COLUMN_JID = "jid";
	public static final String COLUMN_LAST_UPDATED = "last_updated";
	public static final String COLUMN_DATA = "data";

	// Database creation sql statement
	private static final String DATABASE_CREATE_CHAT_MESSAGES = "create table "
			+ TABLE_MESSAGES 
			+ "(" 
			+ COLUMN_ID + " integer primary key autoincrement, " 
			+ COLUMN_FROM + " text not null, " 
			+ COLUMN_TO + " text not null, " 
			+ COLUMN_DATE+ " text not null ," 
			+ COLUMN_MESSAGE + " text not null" 
			+ ");";

	private static final String DATABASE_CREATE_PROFILEPICS = "create table "
			+ TABLE_PROFILEPICS 
			+ "(" 
			+ COLUMN_JID + " text primary key, "
			+ COLUMN_LAST_UPDATED + " text not null, "
			+ COLUMN_DATA + " text not null" 
			+ ");";

	/**
	 * The pattern keeps whole seconds and no zone, so 12:30:45.999 is stored as 12:30:45 in the
	 * device's default zone, and messages within one second sort as equal.
	 */
	SimpleDateFormat iso8601Format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	private FBChatApplication m_application;

	public SQLMessageHelper(FBChatApplication context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		m_application = context;
	}

	@Override
	public void onCreate(SQLiteDatabase sdb) {
		sdb.execSQL(DATABASE_CREATE_CHAT_MESSAGES);
		sdb.execSQL(DATABASE_CREATE_PROFILEPICS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
		Logger.i(LOGTAG, "Clearing the database for upgrade");
		sdb.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
		sdb.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILEPICS);
		onCreate(sdb);
	}

	/**
	 * The row id comes from the autoincrement column; a null from, to or message breaks the
	 * not-null columns, and insert then returns -1 instead of throwing.
	 */
	public void addChatMessageRecord(String from, String to, Date timestamp,
			String message) {
		SQLiteDatabase sdb = getWritableDatabase();
		sdb.beginTransaction();
		ContentValues values = new ContentValues();
		values.put(COLUMN_FROM, from);
		values.put(COLUMN_TO, to);

		values.put(COLUMN_DATE, iso8601Format.format(timestamp));

		values.put(COLUMN_MESSAGE, message);

		sdb.insert(TABLE_MESSAGES, null, values);

		sdb.setTransactionSuccessful();
		sdb.endTransaction();
	}

	public void updateProfilePic(ProfilePicHelper picHelper) {
		String jid = picHelper.getUser();
		// The existing row is read in full only to choose the branch: a new id is inserted and a
		// known id is updated in place.
		boolean exists = getProfilePicFor(jid)!=null;
		SQLiteDatabase sdb = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_JID, jid);
		
		values.put(COLUMN_LAST_UPDATED, iso8601Format.format(picHelper
				.lastUpdated()));
		
		values.put(COLUMN_DATA, picHelper.getData());
		
		sdb.beginTransaction();
		
		if(!exists) //doesn't exist let's create a new row
		{
			Logger.e(LOGTAG, "inserting profile pic for: "+jid);
			sdb.insert(TABLE_PROFILEPICS, null, values);
			
		}
		else //else update the existing row
		{
			Logger.e(LOGTAG, "Updating profile pic for: "+jid);
			sdb.update(TABLE_PROFILEPICS, values, COLUMN_JID + "=?", new String[] { jid });
		}
		sdb.setTransactionSuccessful();
		sdb.endTransaction();
	}

	public ProfilePicHelper getProfilePicFor(String user) {
		ProfilePicHelper picHelper = null;
		SQLiteDatabase sdb = getWritableDatabase();
		// Column order here fixes the indexes read below: 0 is the update time and 1 is the data.
		String cols[] = new String[] { COLUMN_LAST_UPDATED, COLUMN_DATA };
		Cursor cursor = sdb.query(TABLE_PROFILEPICS, cols, COLUMN_JID + "=?",
				new String[] { user }, null, null, null, null);

		if (cursor.moveToFirst()) {
			// there should only be 1 element so we don't worry about it
			Date date = new Date();
			try {
				date = iso8601Format.parse(cursor.getString(0));
			} catch (ParseException e) {
				Logger.e(LOGTAG, "date parsing failed, something wrong", e);
			}
			String data = cursor.getString(1);
			cursor.close();

			picHelper = new ProfilePicHelper(user, data, date);

		} else {
			cursor.close();
		}

		return picHelper;
	}

	public List<MessageText> getAllChatRecordsFor(String userJid) {
		List<MessageText> messages = new ArrayList<MessageText>();

		SQLiteDatabase sdb = getWritableDatabase();
		
		String cols[] = new String[] { COLUMN_FROM, COLUMN_TO, COLUMN_DATE,
				COLUMN_MESSAGE };

		// Matches rows in either direction, so both sent and received messages with this user come
		// back.
		Cursor cursor = sdb.query(TABLE_MESSAGES, cols, 
				COLUMN_FROM + "=? OR "+COLUMN_TO + "=?", new String[] { userJid, userJid }, 
				null, null, null, null);

		if (cursor.moveToFirst()) {

			do {
				String from = cursor.getString(0);
				String to = cursor.getString(1);
				Date date = new Date();
				try {
					date = iso8601Format.parse(cursor.getString(2));
				} catch (ParseException e) {
					Logger.e(LOGTAG, "date parsing failed, something wrong", e);
				}
				String text = cursor.getString(3);
				text = m_application.convert(text);
				Logger.d(LOGTAG,
						from + ", " + to + ", "
								+ DateFormat.getDateInstance().format(date));
				
				MessageText message;
				// Direction rests on the sender column alone: a row sent by userJid becomes
				// userJid to FBChatThread.me, and any other row becomes FBChatThread.me to
				// userJid, whatever its stored addresses were.
				if(from.equals(userJid))
				{
					message = new MessageText(userJid, FBChatThread.me, text,
							false, date);
				}
				else
				{
					message = new MessageText(FBChatThread.me, userJid, text,
							false, date);
				}

				messages.add(message);
			} while (cursor.moveToNext());
		}

		cursor.close();
		
		// The query has no order clause, so this sort fixes the ascending time order;
		// Collections.sort is stable, so rows in the same second keep their cursor order.
		Collections.sort(messages, new Comparator<MessageText>() {
			@Override
			public int compare(MessageText first, MessageText second) {
				return first.getTimestamp().compareTo(second.getTimestamp());
			}
		});

		return messages;
	}

}
