package com.valrenix.fbchat.ui;

import android.support.v4.view.ViewPager;

import com.valrenix.fbchat.ChatTestBase;
import com.valrenix.fbchat.R;

import org.junit.Test;

/**
 * The README's start: launches the app from its launcher activity, signs in as asha through the
 * sign-in stand-in with ravi online, and prints what the contact list shows. Not part of the
 * test run; run it with -Dtest=AppStart.
 */
public class AppStart extends ChatTestBase {

	@Test
	public void start() throws Exception {
		friend("tok-ravi");
		final ContactList list = signIn("tok-asha").get();
		waitFor("the roster", () -> ContactListTest.tab(list, R.string.online_contacts).getCount() > 0);
		ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
		System.out.println("Contact list of " + ASHA + ":");
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			String title = pager.getAdapter().getPageTitle(i).toString();
			System.out.println("  tab " + title + ": " + ContactListTest.names(list.getContactListAdapter(title)));
		}
	}
}
