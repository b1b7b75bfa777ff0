/*
 * Signs the user in by loading the OAuth dialog in a WebView with response_type=token, which makes
 * the final redirect carry the access token in its URL fragment. LoginWebViewClient watches each
 * page start, and when a redirect with a token begins it stores the token in the application,
 * starts ContactList and finishes. With no network at start, or when a page fails to load, the
 * WebView gives way to an error panel whose retry button reloads the dialog only once
 * NetworkStateHandler reports the network up.
 */
package com.valrenix.fbchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrenix.fbchat.FBChatApplication;
import com.valrenix.fbchat.R;
import com.valrenix.fbchat.utils.Logger;
import com.valrenix.fbchat.utils.NetworkStateHandler;

/**
 * Sign-in: shows the OAuth dialog in a WebView and takes the access token from its redirect.
 */
public class MainActivity extends Activity {

	private static final String LOGTAG = MainActivity.class.getSimpleName();

	private static final String REDIRECT_URI = "https://www.facebook.com/connect/login_success.html";
	/**
	 * Comma-separated scopes, placed in the URL as they are.
	 */
	private static final String PERMISSIONS = "xmpp_login,publish_actions,friends_online_presence";

	private FBChatApplication m_application;
	private NetworkStateHandler m_networkStateHandler;
	private WebView m_webView;
	private LinearLayout m_errorLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		m_application = (FBChatApplication) getApplication();
		m_networkStateHandler = new NetworkStateHandler(this);

		m_errorLinearLayout = (LinearLayout) findViewById(R.id.mainActivityInternetError);
		Button retryButton = (Button) findViewById(R.id.internetmissingRetrybutton);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the network still down, the click does nothing and the error panel stays.
				if (m_networkStateHandler.isNetworkUp()) {
					loadLoginPage();
				}
			}
		});

		m_webView = (WebView) findViewById(R.id.webview);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setWebViewClient(new LoginWebViewClient());
		if (m_networkStateHandler.isNetworkUp()) {
			loadLoginPage();
		} else {
			showError();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_networkStateHandler.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_networkStateHandler.onPause();
	}

	private void loadLoginPage() {
		// Hides the error panel first, so a successful retry leaves only the WebView showing.
		m_errorLinearLayout.setVisibility(View.GONE);
		m_webView.setVisibility(View.VISIBLE);
		m_webView.loadUrl("https://www.facebook.com/dialog/oauth?client_id=" + FBChatApplication.getAppID()
				+ "&redirect_uri=" + Uri.encode(REDIRECT_URI) + "&scope=" + PERMISSIONS
				+ "&response_type=token&display=touch");
	}

	private void showError() {
		m_webView.setVisibility(View.GONE);
		m_errorLinearLayout.setVisibility(View.VISIBLE);
	}

	private class LoginWebViewClient extends WebViewClient {

		/**
		 * The redirect carries the token in its fragment: ...#access_token=T&expires_in=N.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (url.startsWith(REDIRECT_URI)) {
				// The fragment becomes a query so Uri can parse it:
				// "...login_success.html#access_token=T&expires_in=N" becomes
				// "...?access_token=T&expires_in=N", which yields T.
				String token = Uri.parse(url.replace('#', '?')).getQueryParameter("access_token");
				// A redirect without a token falls through and loads as an ordinary page.
				if (token != null) {
					Logger.i(LOGTAG, "signed in");
					// Stops the redirect page itself from loading; only the token in its URL is
					// needed.
					view.stopLoading();
					m_application.setAccessToken(token);
					startActivity(new Intent(MainActivity.this, ContactList.class));
					// Finishing removes sign-in from the back stack, so Back from the contact list
					// does not come back here.
					finish();
					return;
				}
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.e(LOGTAG, "sign-in page failed: " + description);
			showError();
		}
	}
}
