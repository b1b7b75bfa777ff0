/*
 * Keeps one group's contacts as Contact records in insertion order, each holding a roster entry, a
 * visibility flag and an avatar. put, updateVisibility and remove find a record by JID, change it,
 * then call refresh, which rebuilds m_shown from m_contacts; the list views only read m_shown.
 * Search runs through getFilter: the text is stored on the UI thread when results are published,
 * then refresh applies it. Avatar updates only redraw the list, because they never change which
 * contacts are shown.
 */
package com.valrenix.fbchat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrenix.fbchat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.RosterEntry;

/**
 * The contacts of one group. Every contact is kept, visible or hidden; the list shows the visible
 * ones, or, while a search text is set, every contact whose name holds it.
 */
public class ContactListAdapter extends BaseAdapter implements Filterable {

	/**
	 * One record per JID; put never adds a second record for a JID that is already present.
	 */
	private class Contact {
		RosterEntry entry;
		boolean visible;
		Bitmap avatar;
	}

	private Context m_context;
	private List<Contact> m_contacts = new ArrayList<Contact>();
	/**
	 * Derived from m_contacts; it is replaced by refresh, never edited in place, and only read
	 * elsewhere.
	 */
	private List<Contact> m_shown = new ArrayList<Contact>();
	/**
	 * Empty means no search is active, so the list shows exactly the visible contacts.
	 */
	private CharSequence m_filterText = "";

	public ContactListAdapter(Context context) {
		m_context = context;
	}

	/**
	 * Linear search on getUser. Returns null for an unknown JID, which each caller treats as
	 * "ignore".
	 */
	private Contact find(String jid) {
		for (Contact contact : m_contacts) {
			if (contact.entry.getUser().equals(jid)) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * Insert or update: an existing contact keeps its place in the list and its avatar, but takes
	 * the new entry and visibility.
	 */
	public void put(RosterEntry entry, boolean visible) {
		Contact contact = find(entry.getUser());
		if (contact == null) {
			contact = new Contact();
			m_contacts.add(contact);
		}
		contact.entry = entry;
		contact.visible = visible;
		refresh();
	}

	public void updateVisibility(RosterEntry entry, boolean visible) {
		Contact contact = find(entry.getUser());
		if (contact != null) {
			contact.visible = visible;
			refresh();
		}
	}

	public void remove(RosterEntry entry) {
		Contact contact = find(entry.getUser());
		if (contact != null) {
			m_contacts.remove(contact);
			refresh();
		}
	}

	/**
	 * Calls notifyDataSetChanged directly instead of refresh, since an avatar changes neither the
	 * name nor the visibility.
	 */
	public void update(String jid, Bitmap avatar) {
		Contact contact = find(jid);
		if (contact != null) {
			contact.avatar = avatar;
			notifyDataSetChanged();
		}
	}

	private void refresh() {
		// The search text and the names are both lowercased with the default locale, so the match
		// ignores case.
		String text = m_filterText.toString().toLowerCase(Locale.getDefault());
		m_shown = new ArrayList<Contact>();
		for (Contact contact : m_contacts) {
			// With no search text, only visible contacts pass. With text, visibility is ignored:
			// "owl" shows a hidden contact named "Night Owl".
			if (text.length() == 0 ? contact.visible : name(contact.entry).toLowerCase(Locale.getDefault()).contains(text)) {
				m_shown.add(contact);
			}
		}
		notifyDataSetChanged();
	}

	private static String name(RosterEntry entry) {
		// Falls back to the JID when the entry has no display name.
		return entry.getName() != null ? entry.getName() : entry.getUser();
	}

	@Override
	public int getCount() {
		return m_shown.size();
	}

	@Override
	public Object getItem(int position) {
		return m_shown.get(position).entry;
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id refers to a different contact after each refresh.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(m_context).inflate(R.layout.contact_item, parent, false);
		}
		Contact contact = m_shown.get(position);
		((TextView) view.findViewById(R.id.contactlistpseudo)).setText(name(contact.entry));
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		// Recycled rows keep their old image, so the default picture has to be set explicitly.
		if (contact.avatar != null) {
			avatar.setImageBitmap(contact.avatar);
		} else {
			avatar.setImageResource(R.drawable.person);
		}
		// INVISIBLE rather than GONE keeps the indicator's space, so the names stay aligned.
		view.findViewById(R.id.status).setVisibility(contact.visible ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A null constraint clears the search.
				results.values = constraint == null ? "" : constraint;
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// publishResults runs on the UI thread, so m_filterText and m_shown only ever
				// change there.
				m_filterText = (CharSequence) results.values;
				refresh();
			}
		};
	}
}
