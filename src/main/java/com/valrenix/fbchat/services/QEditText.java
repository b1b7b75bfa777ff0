/*
 * Text field for the chat screen that clears the screen's context, option list and options bar
 * when the caret moves while tracking is on. Touch events toggle a tracking flag: one touch turns
 * tracking on, the next turns it off. A range selection clears everything whatever the flag says.
 * Each constructor casts the context to the chat activity outside layout-editor preview, so it
 * must be hosted there.
 */
package com.valrenix.fbchat.services;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.valrenix.fbchat.ui.ChatActivity;
import com.valrenix.fbchat.utils.Logger;

public class QEditText extends EditText {

	private static final String LOGTAG = QEditText.class.getSimpleName();

	ChatActivity m_chatActivity;
	boolean m_useSelectionChange;
	int m_previousSelection;
	
	public QEditText(Context context) {
		super(context);
		if (!this.isInEditMode()) {
			m_chatActivity = (ChatActivity) context;
		}
	}

	public QEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			m_chatActivity = (ChatActivity) context;
		}
	}

	public QEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!this.isInEditMode()) {
			m_chatActivity = (ChatActivity) context;
		}
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		Logger.i(LOGTAG, "on selectionchange: " + selStart + ", " + selEnd);
		if (selStart != selEnd) {
			// clear everything
			m_chatActivity.clearEngContext();
			m_chatActivity.clearOptions();
			m_chatActivity.hideOptionsBar();
			m_previousSelection = selEnd;
		} else {
			// With tracking off the caret position is still recorded, so a later tracked move is
			// compared against the real last spot and not a stale one.
			if(!m_useSelectionChange)
			{
				m_previousSelection = selEnd; //update the selection 
				return;
			}
			
			if (selEnd != m_previousSelection) {
				m_chatActivity.clearEngContext();
				m_chatActivity.clearOptions();
				m_chatActivity.hideOptionsBar();
				m_previousSelection = selEnd;
			}

		}
	}
		

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		// Returns false on the touch that turns tracking off and true on the touch that turns it
		// on; super.onTouchEvent runs in both cases.
		boolean result = false; 
		
		if(m_useSelectionChange)
		{
			m_useSelectionChange = false;
		}
		else
		{
			Logger.i(LOGTAG,"on touch: "+event.getX()+", "+event.getY());
			result = true;
			// start reacting to cursor moves in onSelectionChanged
			m_useSelectionChange = true;
		}
		
		return result;
	}

}
