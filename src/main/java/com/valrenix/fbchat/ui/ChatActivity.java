/*
 * Runs a chat screen for one contact, showing saved history plus live messages, and sending what
 * the user types. mListMessages backs MessagesListAdapter and holds date headers and messages.
 * addMessage trims it to about fifty entries and decides when a date header goes in. Incoming
 * events arrive through onFBMessage only while the activity is resumed, since onResume registers
 * it and onPause removes it. In Hindi input mode, TextChangeListener tracks the word being typed
 * between m_currStart and m_currEnd, fetches options from transliterate and writes the first one
 * back into the field. m_ignoreTextChange keeps those writes from being handled as typing. An
 * emoticon popup inserts smiley text shown as image spans.
 */
package com.valrenix.fbchat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.valrenix.fbchat.FBChatApplication;
import com.valrenix.fbchat.FBChatThread;
import com.valrenix.fbchat.FBListener;
import com.valrenix.fbchat.FBThreadMessage;
import com.valrenix.fbchat.R;
import com.valrenix.fbchat.services.MessageText;
import com.valrenix.fbchat.services.MessageText.MessageType;
import com.valrenix.fbchat.services.ProfilePicHelper;
import com.valrenix.fbchat.services.QEditText;
import com.valrenix.fbchat.utils.Logger;
import com.valrenix.fbchat.utils.NetworkStateHandler;
import com.valrenix.fbchat.utils.SmileyParser;
import com.valrenix.fbchat.utils.Smileys;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class ChatActivity extends Activity implements OnEditorActionListener, FBListener {
	
	private static final String LOGTAG = ChatActivity.class.getSimpleName();
	
	private FBChatApplication m_application;
	/**
	 * True only between onResume and onPause; reconnect sends nothing while it is false.
	 */
	private boolean m_active;
	private NetworkStateHandler m_networkStateHandler;

	private Typeface m_tf;
	
	/**
	 * Reads mListMessages directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private MessagesListAdapter m_messagesListAdapter = new MessagesListAdapter();
	private List<MessageText> mListMessages = new ArrayList<MessageText>();
	
	/**
	 * Equals 120000 ms; a message closer than this to the previous list entry gets no date header
	 * of its own.
	 */
	public static final int MSG_MAX_TIME_DIF = 2 * 60 * 1000;   // 2 min
	// maximum size for mListMessages
	private static final int HISTORY_MAX_SIZE = 50;

	private TextChangeListener m_watcher = new TextChangeListener();
	private RosterEntry m_contact;
	private TextView m_contactNameTextView;
	private ListView m_messagesListView;
	private QEditText m_inputField;
	/**
	 * Stays null until a PROFILEPIC event arrives; until then, rows keep whatever avatar their
	 * layout shows.
	 */
	private Bitmap m_avatarBitmap;
	
	private Button m_langButton;
	private ImageButton m_shareButton;
	private ImageButton m_emoticonsButton;
	private ImageButton m_emoticonsDismiss;
	private View m_emoticonSeparator;
	private ImageButton m_backButton;
	private Button m_sendButton;
	private Button m_spaceButton;
	
	/**
	 * Lets anonymous listeners pass the activity itself, since inside them this is the listener.
	 */
	public Activity m_currActivity = this; 
	
	private HorizontalScrollView m_customList;
	private LinearLayout m_errorLinearLayout;
	private Button m_retryButton;
	
	/**
	 * Smallest obscured height seen so far, meaning screen height minus visible frame height; it
	 * starts at Integer.MAX_VALUE in onCreate.
	 */
	private int m_baseHeight;
	/**
	 * Last measured keyboard height in pixels, derived from the difference against m_baseHeight;
	 * the emoticon popup is resized to it.
	 */
	private int m_keyboardHeight;
	
	private GridView m_smileyGridview;
	
	private PopupWindow m_popupWindow;
	private View m_popupView;
	
	/**
	 * Flag which indicates whether transliteration should be enabled.
	 */
	private Boolean m_hindiInputMode;
	
	/**
	 * boolean flag to indicate whether the context is english or not
	 */
	private boolean m_hasEngCtx;
	
	/**
	 * Flag to indicate whether to ignore changes being made to the editText.
	 * Setting to true will ensure that no code gets executed as a result of changes
	 * to the underlying text.
	 */
	private boolean m_ignoreTextChange;
	
	/**
	 * View id's for the options available within the bar
	 */
	private TextView[] m_optionsTextView = new TextView[5];
	/**
	 * Separator i is shown only when option slot i+1 has been filled by setOptions.
	 */
	private TextView[] m_optionsSeparators = new TextView[4];
	
	/**
	 * Word after the english context if any
	 */
	private String m_engWord;
	
	/**
	 * The options being returned
	 */
	private String[] m_options;
	
	/**
	 * Location of the pointer
	 */
	public int m_currStart;
	/**
	 * Together with m_currStart, marks the half-open range of the field holding the converted form
	 * of the word in progress; replacements write into this range.
	 */
	public int m_currEnd;
	
	private View.OnClickListener m_onitemClick;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view lookups below are ordered so that each listener uses only fields assigned by
		// the time it can run. m_popupWindow is created last, after populateGridView has inflated
		// m_popupView.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);

		m_application = (FBChatApplication) getApplication();
		m_networkStateHandler = new NetworkStateHandler(this);
        m_tf = Typeface.createFromAsset(getAssets(), "hindi/font.ttf");
		
		m_contactNameTextView = (TextView) findViewById(R.id.chat_contact_name);
		m_messagesListView = (ListView) findViewById(R.id.chat_messages);
		m_messagesListView.setAdapter(m_messagesListAdapter);

		m_sendButton = (Button) findViewById(R.id.chat_send_message);
		m_sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		
		m_langButton = (Button) findViewById(R.id.langtogglebutton);
		m_langButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleLanguage();
			}
		});
		
		m_shareButton = (ImageButton) findViewById(R.id.sharebutton);
		m_shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_application.showRecommendMenu(m_currActivity);				
			}
		});
		
		m_emoticonsButton = (ImageButton) findViewById(R.id.emoticons_open);
		m_emoticonsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i(ChatActivity.LOGTAG, "m_keyboardHeight: " + m_keyboardHeight);
				// When the popup is already up it is moved to sit over the keyboard area, with -1
				// keeping its width. Otherwise it drops down below the message bar.
				if (m_popupWindow.isShowing()){
					m_popupWindow.update(m_inputField,-1,m_keyboardHeight - 2);
				} else {
					m_popupWindow.showAsDropDown(findViewById(R.id.message_bar), 0, 0);
				}
				m_emoticonsButton.setVisibility(View.GONE);
				m_emoticonsDismiss.setVisibility(View.VISIBLE);
			}
		});
		
		m_emoticonsDismiss = (ImageButton) findViewById(R.id.emoticons_dismiss);
		m_emoticonsDismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_popupWindow.dismiss();
				m_emoticonsDismiss.setVisibility(View.GONE);
				m_emoticonsButton.setVisibility(View.VISIBLE);
			}
		});
		
		m_emoticonSeparator = findViewById(R.id.emoticons_separator);
				
		// Always true at creation, so the language button starts in Hindi mode.
		m_hindiInputMode = true;
		if (m_hindiInputMode) {
			// With default rendering, the system font at size 20 is used; otherwise the bundled
			// typeface at size 28 shows the converted label.
			if (m_application.getIsDefaultRenderingSupported()) {
				m_langButton.setTextSize(20);
				m_langButton.setText(getString(R.string.hindi_input));
			} else {
				m_langButton.setTypeface(m_tf);
				m_langButton.setTextSize(28);
				m_langButton.setText(getString(R.string.hindi_converted_input));
			}
		} 

		m_customList = (HorizontalScrollView) findViewById(R.id.custom_list);
		m_ignoreTextChange = false;
		
		// Shared by all five option slots. It sets m_ignoreTextChange first so the replace is not
		// handled as typing, converts the chosen text and writes it over the current word range.
		// It then moves m_currEnd to the new end: with m_currStart 4 and a converted length of 3,
		// m_currEnd becomes 7.
		m_onitemClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_ignoreTextChange = true;
				String selected = ((TextView) view).getText().toString();
				String converted = m_application.convert(selected);
				
				Logger.i(ChatActivity.LOGTAG, "option selected: replacing " + m_currStart + "," + m_currEnd + " with " + converted);
				
				m_inputField.getText().replace(m_currStart, m_currEnd, converted, 0, converted.length());
				m_currEnd = m_currStart + converted.length();
				
				for(int i = 0; i < m_optionsTextView.length; i++){
					m_optionsTextView[i].setBackgroundColor(Color.WHITE);
					m_optionsTextView[i].setTextColor(Color.BLACK);
				}
				
				((TextView) view).setBackgroundResource(R.drawable.highlight);
				((TextView) view).setTextColor(Color.BLACK);
			}
		};
		// Slot 0 shows the typed English word and keeps the default typeface; slots 1 to 4 get the
		// bundled font below.
		m_optionsTextView[0] = (TextView) findViewById(R.id.engoption);
		m_optionsTextView[0].setOnClickListener(m_onitemClick);
		m_optionsTextView[1] = (TextView) findViewById(R.id.langoption1);
		m_optionsTextView[2] = (TextView) findViewById(R.id.langoption2);
		m_optionsTextView[3] = (TextView) findViewById(R.id.langoption3);
		m_optionsTextView[4] = (TextView) findViewById(R.id.langoption4);
		
		for(int i=1; i<m_optionsTextView.length; i++){
			m_optionsTextView[i].setTypeface(m_tf);
			m_optionsTextView[i].setOnClickListener(m_onitemClick);
		}
		
		m_optionsSeparators[0] = (TextView) findViewById(R.id.seperator1);
		m_optionsSeparators[1] = (TextView) findViewById(R.id.seperator2);
		m_optionsSeparators[2] = (TextView) findViewById(R.id.seperator3);
		m_optionsSeparators[3] = (TextView) findViewById(R.id.seperator4);
		
		m_errorLinearLayout = (LinearLayout) findViewById(R.id.chatActivityInternetError);
		
		m_retryButton = (Button) findViewById(R.id.internetmissingRetrybutton);
		m_retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i(ChatActivity.LOGTAG, "retrying to load page");
				// Does nothing when the network is down; reconnect also requires the activity to
				// be active.
				if(m_networkStateHandler.isNetworkUp()) {
					reconnect(null);
				}
			}
		});
		
		final View activityRootView = findViewById(R.id.chat_root_view);
		// Starting at the maximum makes the first layout pass set the baseline.
		m_baseHeight = Integer.MAX_VALUE;
		m_keyboardHeight = 0;
	    activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            Rect r = new Rect();
	            activityRootView.getWindowVisibleDisplayFrame(r);
	            int screenHeight = activityRootView.getRootView().getHeight();

	            // The part of the root view not in the visible frame, such as system bars plus any
	            // keyboard.
	            int heightDiff = screenHeight - (r.bottom - r.top);
	            
	            // The smallest difference is taken as the keyboard-free baseline. For example, a
	            // baseline of 75 and a later difference of 800 give m_keyboardHeight 725.
	            if(heightDiff < m_baseHeight){
	            	m_baseHeight = heightDiff;
	            }
	            else{
	            	m_keyboardHeight = heightDiff - m_baseHeight;
	            }
	            
	            // 150 dp in pixels, for example 300 px at density 2.0, is the threshold between
	            // keyboard hidden and shown.
	            float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
	            
	            Logger.i(ChatActivity.LOGTAG, "150 dp in px is: " + ht_px);
	            
	            
	            // Below the threshold, the options bar, both emoticon buttons and the separator
	            // are hidden and the popup is closed. Otherwise the open or dismiss button is
	            // shown, matching the popup state.
	            if (heightDiff < ht_px) { 
	            	// keyboard is probably hidden
	            	hideOptionsBar();
	            	
	            	m_emoticonsDismiss.setVisibility(View.GONE);
	            	m_emoticonsButton.setVisibility(View.GONE);
	    			m_emoticonSeparator.setVisibility(View.GONE);
	            	
	            	if (m_popupWindow.isShowing()) {
	            		m_popupWindow.dismiss();
	            	}
	            	
	            } else {
	            	if (m_popupWindow.isShowing()) {
	            		m_emoticonsDismiss.setVisibility(View.VISIBLE);
	            	} else {
	            		m_emoticonsButton.setVisibility(View.VISIBLE);
	            	}
	            	
	            	m_emoticonSeparator.setVisibility(View.VISIBLE);
	            }
	        }
	    });
		
		m_inputField = (QEditText) findViewById(R.id.chat_input);
		m_inputField.setOnEditorActionListener(this);
		m_inputField.addTextChangedListener(m_watcher);
		m_inputField.requestFocus();
		// Asks the keyboard for no suggestions, so the text watcher sees typed characters rather
		// than whole suggested words.
		m_inputField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		
		m_inputField.setTypeface(m_tf);
		m_inputField.setTextSize(16);
		if (!m_application.getIsDefaultRenderingSupported()) {
			m_inputField.setTextSize(20);
		}
		// The contact chosen before this screen opened; onPause clears it and onResume sets it
		// again.
		m_contact = m_application.getChatAction();
		Logger.i(LOGTAG, "creating chat for: " + m_contact.getName());
		// Must run before the PopupWindow is built, because it inflates m_popupView.
		populateGridView();
		m_popupWindow = new PopupWindow(m_popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		m_popupView.setClickable(true);
	}
	
	@Override
	public void onPause() {
		// Unregistering here stops onFBMessage from running while paused, and clearing m_active
		// blocks reconnect.
		super.onPause();
		m_networkStateHandler.onPause();
		m_application.clearChatAction(m_contact);
		m_application.removeEventListener(this);
		m_active = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.i(LOGTAG, "on chat activity resume");
		
		m_networkStateHandler.onResume();
		m_active = true;
		m_application.addEventListener(this);
		m_application.setChatAction(m_contact);
		
		// Messages less than MSG_MAX_TIME_DIF after the previous one share its date header. For
		// messages 1, 3 and 6 minutes apart from the start, headers go before the first and the
		// third.
		// The history is loaded again on every resume, so it replaces what the list held.
		mListMessages.clear();
		// History is appended in the order returned. Each message is compared with the one before
		// it to decide on a date header.
		List<MessageText> listMessages = m_application.getChatHistory(m_contact.getUser());
		MessageText lastMessage = null;
		for(MessageText msgText:listMessages) {
			if(lastMessage != null && ((msgText.getTimestamp().getTime() - lastMessage.getTimestamp().getTime()) < MSG_MAX_TIME_DIF)) {
				addMessage(msgText, false);
			} else {
				addMessage(msgText, true);
			}
			lastMessage = msgText;
		}
		m_messagesListAdapter.notifyDataSetChanged();
		
		m_contactNameTextView.setText(m_contact.getName());
		ProfilePicHelper.getProfilePic(m_contact.getUser(), m_application, this);
		// Posted so the selection is applied after the list has taken the new data, leaving the
		// last row in view.
		m_messagesListView.post(new Runnable() {
			@Override
			public void run() {
				m_messagesListView.setSelection(m_messagesListAdapter.getCount() - 1);
			}
		});
	}
	
	/**
	 * Backs the smiley grid with the icon resources in Smileys.sIcons. A tap on a cell inserts
	 * that smiley's text at the cursor and shows it as an image.
	 */
	private class ImageAdapter extends BaseAdapter {
	    private int[] mThumbIds = Smileys.sIcons;
	    private Context mContext;
	    
	    public ImageAdapter(Context c) {
	        mContext = c;
	    }

	    public int getCount() {
	        return mThumbIds.length;
	    }

	    public Object getItem(int position) {
	        return mThumbIds[position];
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ImageView imageView;
	        // Reuses a recycled ImageView when one is offered. The click listener is attached
	        // again on every call so it captures the current position.
	        if (convertView == null) {
	            imageView = new ImageView(mContext);
	            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        } else {
	            imageView = (ImageView) convertView;
	        }

	        imageView.setImageResource(mThumbIds[position]);
	        imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SmileyParser parser = SmileyParser.getInstance();
					Logger.i(ChatActivity.LOGTAG, "clicked inside view adapter, screw you android: " + position);
					// Gives the text code for the tapped icon's resource; this text is what the
					// field, and later the sent message, contains.
					String val = parser.getStringFromRes(mThumbIds[position]);
					Editable s = m_inputField.getText();
					int selStart = m_inputField.getSelectionStart();
					int selEnd = m_inputField.getSelectionEnd();
					
					// Replaces the selected text, or inserts at the cursor when start equals end.
					s.replace(selStart,selEnd,val);
					
					// Copies the whole text into a builder so the image span can be added before
					// the field is reset with it.
					SpannableStringBuilder builder = new SpannableStringBuilder();
				    builder.append(s);
					
				    Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), mThumbIds[position]);
					float scale = mContext.getResources().getDisplayMetrics().density;
					// The icon is scaled to 25 dp, rounded: 50 px at density 2.0, 38 px at density
					// 1.5.
					int pixels = (int) (25 * scale + 0.5f);
					b = Bitmap.createScaledBitmap(b, pixels, pixels, true);
					// the inserted text now spans selStart .. selStart + val.length()
				    builder.setSpan(new ImageSpan(mContext, b, ImageSpan.ALIGN_BASELINE), selStart, selStart+val.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    
				    m_inputField.setText(builder);
					// Leaves the cursor right after the inserted smiley text.
					m_inputField.setSelection(selStart+val.length());
				}
			});
	        return imageView;
	    }
	}
	
	/**
	 * Inflates the emoticon popup and wires its backspace and space buttons to the input field.
	 * The buttons send key events, so their edits reach the text watcher like typed keys.
	 */
	public void populateGridView() {
		
		LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		m_popupView = layoutInflater.inflate(R.layout.popup, null);
		
		
		m_backButton = (ImageButton) m_popupView.findViewById(R.id.backspace_button);
		m_backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick (View v) {
				// Only a key-down event is dispatched.
				m_inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
		});
		
		m_spaceButton = (Button) m_popupView.findViewById(R.id.spacebar_button);
		m_spaceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick (View v) {
				m_inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
			}
		});
		m_smileyGridview = (GridView) m_popupView.findViewById(R.id.gridview);
		m_smileyGridview.setAdapter(new ImageAdapter(this));
		
		m_smileyGridview.setClickable(true);
	}
	
	/**
	 * Marks a message as from the contact when its sender matches the contact's user, and as from
	 * Me for any other sender. It then appends it, preceded by a DATE entry when addDate is true.
	 * It does not notify the adapter, so callers must.
	 */
	private void addMessage(MessageText msgText, boolean addDate) {
		if(msgText.getFromJid().equals(m_contact.getUser())) {
			msgText.setFromName(m_contact.getName());
			msgText.setType(MessageText.MessageType.FROMOTHER);
		} else {
			msgText.setFromName("Me");
			msgText.setType(MessageText.MessageType.FROMME);
		}
		
		// drop the oldest entries so the list stays within HISTORY_MAX_SIZE
		if(addDate){
			// A dated entry adds two items (date and message), so the two oldest are dropped when
			// the list is at the limit: 50 goes to 48, then back to 50. A plain message at 50 or
			// more drops one, so a list that a dated entry took from 49 to 51 stays at 51.
			if(mListMessages.size() >= HISTORY_MAX_SIZE) {
				mListMessages.subList(0, 2).clear();
			}
			
			// adding the date right before the message
			MessageText mdateMsg = new MessageText(msgText.getTimestamp());
			mdateMsg.setType(MessageText.MessageType.DATE);
			mListMessages.add(mdateMsg);
		} else {
			if(mListMessages.size() >= HISTORY_MAX_SIZE) {
				mListMessages.remove(0);
			}
		}
		
		mListMessages.add(msgText);
	}
	
	private void saveMessage(MessageText msgText) {
		// Writes the message to the application's history, which getChatHistory reads back on the
		// next resume.
		m_application.saveMessageToHistory(msgText.getFromJid(), msgText.getToJid(), msgText.getTimestamp(), msgText.getMessage());
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (v == m_inputField) {
			if(actionId == EditorInfo.IME_ACTION_SEND) {
				sendMessage();
				handled = true;
			}
		}
		return handled;
	}
	
	/**
	 * Shows three kinds of rows: date headers, own messages and contact messages. It offers one
	 * view type, so a recycled view may come from a different layout; each branch checks for its
	 * expected child views and inflates afresh when they are missing.
	 */
	private class MessagesListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mListMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mListMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so list rows cannot be selected.
			return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View sv = convertView;
			MessageText msg = mListMessages.get(position);

			LayoutInflater inflater = getLayoutInflater();
			if(sv == null) {
				if(msg.getType() == MessageType.FROMME) {
					sv = inflater.inflate(R.layout.chat_msg_me_row, null);
				} else if(msg.getType() == MessageType.FROMOTHER) {
					sv = inflater.inflate(R.layout.chat_msg_other_row, null);
				} else if(msg.getType() == MessageType.DATE ) {
					sv = inflater.inflate(R.layout.chat_date, null);
				}
			}
			
			// Formats like "Mar 5, 3:07 PM". K counts hours 0 to 11, so half past noon prints as
			// "0:30 PM".
			DateFormat df = new SimpleDateFormat("MMM d, K:mm a", Locale.US);
			
			if(msg.getType() == MessageType.DATE ) {
				TextView msgDate = (TextView) sv.findViewById(R.id.chatmessagedate);
				if (msgDate == null) {
					sv = inflater.inflate(R.layout.chat_date, null);
					msgDate = (TextView) sv.findViewById(R.id.chatmessagedate);
				}
				// With no timestamp the header keeps the text the view already had.
				if (msg.getTimestamp() != null) {
					String date = df.format(msg.getTimestamp());
					msgDate.setText(date);
				}
			} else {
				if(msg.getType() == MessageType.FROMOTHER) {
					ImageView avatar = (ImageView)sv.findViewById(R.id.chatmessagepic);
					
					TextView msgText = (TextView) sv.findViewById(R.id.chatmessagetextother);
					// A recycled own-message or date row lacks these ids, so a contact row is
					// inflated instead.
					if(msgText == null || avatar==null) {
						sv = inflater.inflate(R.layout.chat_msg_other_row, null);
						avatar = (ImageView)sv.findViewById(R.id.chatmessagepic);
						msgText = (TextView) sv.findViewById(R.id.chatmessagetextother);
					}
					
					// Messages from the other side get the bundled font only when default
					// rendering is unsupported. Own messages always get it.
					if (!m_application.getIsDefaultRenderingSupported()) {
						msgText.setTypeface(m_tf);
					}
					
					CharSequence msgBody = msg.getMessage();
					msgText.setLineSpacing(0, 1.1f);
					
					// Message text is converted for display first, then smiley codes are turned
					// into image spans.
					CharSequence msgToDisplay = addSmileyToMessage(m_application.convert(msgBody.toString()));
					msgText.setText(msgToDisplay);
					registerForContextMenu(msgText);
					
					// Rows drawn before the profile picture arrives are updated by the
					// notifyDataSetChanged in the PROFILEPIC case.
					if (m_avatarBitmap != null) {
						avatar.setImageBitmap(m_avatarBitmap);
					}
				} else { // message is from me
					TextView msgText = (TextView) sv.findViewById(R.id.chatmessagetextme);
					if(msgText == null) {
						sv = inflater.inflate(R.layout.chat_msg_me_row, null);
						msgText = (TextView) sv.findViewById(R.id.chatmessagetextme);
					}
					
					msgText.setTypeface(m_tf);
					CharSequence msgBody = msg.getMessage();
					msgText.setLineSpacing(0, 1.1f);
					
					CharSequence msgToDisplay = addSmileyToMessage(m_application.convert(msgBody.toString()));
					msgText.setText(msgToDisplay);
					registerForContextMenu(msgText);
				}
			}
			// Row views are neither clickable nor focusable.
			sv.setClickable(false);
			sv.setFocusable(false);
			sv.setFocusableInTouchMode(false);
			return sv;
		}
	}

	/**
	 * Drives transliteration. onTextChanged updates the English word and word range from each edit
	 * and fetches options. afterTextChanged then writes the first option, or removes the range,
	 * while setting m_ignoreTextChange so the resulting edit is skipped once.
	 */
	private class TextChangeListener implements TextWatcher {
		
		@Override
		public void afterTextChanged(Editable s) {
			Logger.i(LOGTAG, "after Text Changed: " + s.toString() + ", " + m_ignoreTextChange);
			
			// The flag is cleared here, after onTextChanged has skipped the same edit, so exactly
			// one edit is ignored per replacement.
			if (m_ignoreTextChange) {
				m_ignoreTextChange = false;
			} else if (m_hindiInputMode) {
				// Reached when backspacing has emptied the English word: the leftover converted
				// text in the range is deleted and the range collapses to m_currStart.
				if (m_engWord != null && m_engWord.length() == 0 && m_currStart < m_currEnd) {
					m_hasEngCtx = false;
					m_engWord = null;
					m_ignoreTextChange = true;
					s.replace(m_currStart, m_currEnd, "");
					
					m_currEnd = m_currStart;
					clearOptions();
				} else if (m_options != null && m_currStart < m_currEnd && m_hasEngCtx) {
					// Typing "k" at position 0 gives range 0..1. That letter is replaced by the
					// converted first option of length L, and m_currEnd becomes L. Typing "a" next
					// extends the range to 0..L+1, which is replaced by the first option for "ka".
					String converted = m_application.convert(m_options[0]);
					
					m_ignoreTextChange = true;
					// Only the first converted.length() characters of the smiley-spanned text are
					// copied into the range.
					s.replace(m_currStart, m_currEnd, addSmileyToMessage(converted), 0, converted.length());
					
					m_currEnd = m_currStart + converted.length();
				} else {
					clearOptions();
				}
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Logger.i(LOGTAG, "before Text Changed: " + s + ", " + m_ignoreTextChange + "|| indices: " + start + ", " + after + ", " + count);
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Logger.i(LOGTAG, "on Text Changed: " + s + ", " + m_ignoreTextChange + "|| indices: " + start + ", " + before + ", " + count);
			
			if (m_ignoreTextChange) {
				// Ignore this change -- it was triggered by our change to the underlying text buffer
				//  as a result of a replacement operation.
			} else if (m_application != null) {
				if (m_hindiInputMode) {
					// An empty field resets the word range and English context, for example after
					// sendMessage clears the input.
					if (s.length() == 0 ) {
						clearOptions();
						m_currStart = start;
						m_currEnd = start;
						m_hasEngCtx = false;
						m_engWord = null;
					} else {
						m_inputField.setTextSize(16);
						if (!m_application.getIsDefaultRenderingSupported()) {
							m_inputField.setTextSize(20);
						}
						
						// Without an English context, a new word starts at the edit position;
						// otherwise the existing range start is kept.
						if (!m_hasEngCtx) {
							m_currStart = start;
							m_currEnd   = start;	
						} 
						
						// A single-character backspace within a word drops the last English letter
						// and shrinks the range by one. A backspace with no word in progress only
						// moves the range to the cursor.
						if (before > count && before-count == 1) { // backspaced
							if (m_hasEngCtx && m_engWord.length() > 0) {
								m_engWord = m_engWord.substring(0, m_engWord.length()-1);
							} else {
								m_currStart = start;
								m_currEnd = start;
								return;
							}
							
							m_currEnd -= before - count;
						} else if (before > count){ // does not support deletes except backspace
							m_hasEngCtx = false;
							m_engWord = null;
							m_currStart = start;
							m_currEnd = start;
							clearOptions();
							return;
						} else {
							// check if the input text is not alphabetical (reset on new word)
				            if (!Character.isLetter(s.charAt(start + count - 1))) {
				                m_hasEngCtx = false;
				                m_engWord = null;
				                m_currStart = start;
				                m_currEnd = start;
				                clearOptions();
				                return;
				            }
				            
				            // input is alphabetical
				            m_hasEngCtx = true;
				            if (m_engWord == null) {
				                m_engWord = "";
				                m_engWord += String.valueOf(s.charAt(start + count - 1));	
				            } else {
				                m_engWord += String.valueOf(s.charAt(start + count - 1));
				            }
				            
				            // For a single typed letter this extends the range by one to cover it.
				            m_currEnd += count - before;
						}
						// Options are fetched for the whole English word so far, not just the last
						// letter.
						m_options = m_application.transliterate(m_engWord);
						setOptions();
					}
				} 
			}
		}
	}
	
	/**
	 * Fills slot 0 with the English word and slots 1 to 4 with up to four converted options,
	 * showing one separator per filled option. The first option is highlighted because
	 * afterTextChanged puts that option into the text. With no options, nothing is highlighted.
	 */
	private void setOptions(){
		clearOptions();
		
		m_optionsTextView[0].setText(m_engWord);
		m_optionsTextView[0].setClickable(true);
		
		int i;
		for(i=0; i< m_options.length && i<4; i++){
			m_optionsTextView[i+1].setText(m_application.convert(m_options[i]));
			m_optionsTextView[i+1].setClickable(true);
			m_optionsSeparators[i].setVisibility(View.VISIBLE);
		}
		
		if(i>0){
			m_optionsTextView[1].setTextColor(Color.BLACK);
			m_optionsTextView[1].setBackgroundResource(R.drawable.highlight);
		}
		
		m_customList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the options bar only if it exists and is currently shown.
	 */
	public void hideOptionsBar(){
		Logger.i(LOGTAG, "hiding options");
		
		if(m_customList != null && m_customList.isShown()) {
			m_customList.setVisibility(View.GONE);
		}
	}
	
	public void clearOptions(){
		// TODO: this can be more efficient by checking whether the options are already cleared, or by maintaining the cleared status
		if(m_optionsTextView[0] != null){
			m_optionsTextView[0].setText("");
			m_optionsTextView[0].setClickable(false);
			
			m_optionsTextView[1].setTextColor(Color.BLACK);
			m_optionsTextView[1].setBackgroundColor(Color.WHITE);
			
			for(int i=0; i<4; i++){
				m_optionsTextView[i+1].setText("");
				m_optionsTextView[i+1].setClickable(false);
				m_optionsTextView[i+1].setTextColor(Color.BLACK);
				m_optionsTextView[i+1].setBackgroundColor(Color.WHITE);
				
				m_optionsSeparators[i].setVisibility(View.GONE);
			}
		}
	}
	
	private void toggleLanguage() {
		// The watcher transliterates only while this is true; English mode restores the default
		// typeface on the button.
		m_hindiInputMode = !m_hindiInputMode;
		
		if (m_hindiInputMode) {
			if (m_application.getIsDefaultRenderingSupported()) {
				m_langButton.setTextSize(20);
				m_langButton.setText(getString(R.string.hindi_input));
			} else {
				m_langButton.setTypeface(m_tf);
				m_langButton.setTextSize(28);
				m_langButton.setText(getString(R.string.hindi_converted_input));	
			}
		}
		else {
			m_langButton.setTypeface(Typeface.DEFAULT);
			m_langButton.setTextSize(20);
		    m_langButton.setText(getString(R.string.english_input));
		}
	}
	
	

	private void sendMessage() {
		// rconvert is applied to the field text before sending. Input that is empty or only
		// whitespace sends nothing and leaves the field unchanged.
		String inputMessage = m_application.rconvert(m_inputField.getText().toString());
		if(!TextUtils.isEmpty(inputMessage.trim())) {
			Message msgToSend = new Message(m_contact.getUser(), Message.Type.chat);
			msgToSend.setBody(inputMessage);
			m_application.sendMessage(FBThreadMessage.SENDMESSAGE(m_contact.getUser(), msgToSend));

			// The last list entry is read before the new message is added, so the two-minute
			// header check compares against the previous message.
			MessageText lastMessage = null;
			if(mListMessages.size() != 0) {
				lastMessage = mListMessages.get(mListMessages.size()-1);
			}
			
			MessageText msgText = new MessageText(FBChatThread.me, "Me", m_contact.getUser(),
					m_contact.getName(), inputMessage, false, new Date());
			saveMessage(msgText);
			if(lastMessage != null && ((new Date().getTime() - lastMessage.getTimestamp().getTime()) < MSG_MAX_TIME_DIF)) {
				addMessage(msgText, false);
			} else {
				addMessage(msgText, true);
			}
			m_messagesListAdapter.notifyDataSetChanged();
			// Clearing the field lets the watcher's empty-text branch reset the word range and
			// context.
			m_inputField.setText(null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chat, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.action_logout:
			// The flag is set before DISCONNECT is sent.
			m_application.setLoggedOutFromChatActivity(true);
			m_application.sendMessage(FBThreadMessage.DISCONNECT);
			break;
		case R.id.action_about:
			m_application.showAboutMenu(this);
			break;
		case R.id.action_recommend:
			m_application.showRecommendMenu(this);
			break;
		default:
			retval = super.onOptionsItemSelected(item);
		}
		
		return retval;
	}
		
	@Override
	public void onFBMessage(FBThreadMessage msg) {
		switch(msg.type) {
		case CONNECTION_CLOSED:
			{
				Logger.i(LOGTAG, "connection lost, network status is: ");
				m_errorLinearLayout.setVisibility(View.VISIBLE);
			}
			break;
		case CONNECTION_REESTABLISED:
			{
				m_errorLinearLayout.setVisibility(View.GONE);
			}
			break;
		case STATUS_DISCONNECTED:
			{
				m_application.removeEventListener(this);
				finish();
			}
			break;
		case PROFILEPIC:
			{
				ProfilePicHelper helper = (ProfilePicHelper)msg.arg0;
				m_avatarBitmap = helper.getImage();
				
				ImageView iv = (ImageView)findViewById(R.id.chat_contact_status_icon);
				iv.setImageBitmap(m_avatarBitmap);
				m_messagesListAdapter.notifyDataSetChanged();
			}
			break;
		case CHAT_NOTIFICATION:
			{
				Chat chat = (Chat)msg.arg0;
				Message message = (Message)msg.arg1;
				
				// Messages with an empty body are logged and dropped without being saved.
				if(TextUtils.isEmpty(message.getBody())) {
					Logger.w(LOGTAG, "Message is empty");
					break;
				}
				
				// The participant is the sender's full address; the roster is keyed by the bare one.
				String jid = StringUtils.parseBareAddress(chat.getParticipant());
				// Messages from other contacts are only logged here and are neither shown nor
				// saved.
				if(jid.equals(m_contact.getUser())) {
					MessageText lastMessage = null;
					if(mListMessages.size() != 0) {
						lastMessage = mListMessages.get(mListMessages.size()-1);
					}
					
					MessageText msgText = null;
					// Both branches build the same record, stamped with the arrival time; they
					// differ only in whether a date header goes before it.
					if(lastMessage != null && ((new Date().getTime() - lastMessage.getTimestamp().getTime()) < MSG_MAX_TIME_DIF)) {
						msgText = new MessageText(jid, m_contact.getName(),
								FBChatThread.me, "Me", message.getBody(), false, new Date());
						addMessage(msgText, false);
					} else {
						msgText = new MessageText(jid, m_contact.getName(),
								FBChatThread.me, "Me", message.getBody(), false, new Date());
						addMessage(msgText, true);
					}
					
					if(msgText != null){
						saveMessage(msgText);
					}
					m_messagesListAdapter.notifyDataSetChanged();
				}
				else {
					Logger.d(LOGTAG, "not match " + jid + ", " + m_contact.getUser());
				}
			}
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Reconnect to the fbchatthread 
	 * @param message Message to print when connection closed event is fired
	 */
	private void reconnect(String message) {
		// Sends RECONNECT only while resumed; the retry button passes null as the message.
		if(m_active) {
			m_application.sendMessage(FBThreadMessage.RECONNECT(message));
		}
	}
	
	public void clearEngContext() {
		// Clears only the English word and context flag; the word range and options bar are left
		// as they are.
		m_hasEngCtx = false;
		m_engWord = null;
	}
	
	private CharSequence addSmileyToMessage(String msg) {
		// Returns the message with smiley codes turned into image spans by the shared parser.
		SmileyParser parser = SmileyParser.getInstance();
		return parser.addSmileySpans(msg);
	}
	
}
