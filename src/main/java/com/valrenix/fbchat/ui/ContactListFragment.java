/*
 * A ListFragment page for one group's contacts. Its group name travels in the arguments Bundle. A
 * click hands the chosen RosterEntry to ChatActivity through the application's chat action.
 */
package com.valrenix.fbchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.valrenix.fbchat.FBChatApplication;

import org.jivesoftware.smack.RosterEntry;

/**
 * One page of the contact list: the contacts of one group. Choosing one opens its chat.
 */
public class ContactListFragment extends ListFragment {

	private static final String ARG_GROUP = "group";

	/**
	 * Arguments survive when the fragment is recreated, which constructor parameters would not.
	 */
	public static ContactListFragment newInstance(String group) {
		ContactListFragment fragment = new ContactListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_GROUP, group);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		RosterEntry entry = (RosterEntry) getListAdapter().getItem(position);
		((FBChatApplication) getActivity().getApplication()).setChatAction(entry);
		// ChatActivity reads the contact from the application, so the chat action has to be set
		// before the activity starts.
		startActivity(new Intent(getActivity(), ChatActivity.class));
	}
}
