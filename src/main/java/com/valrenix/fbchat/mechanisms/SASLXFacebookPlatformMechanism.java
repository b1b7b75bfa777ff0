package com.valrenix.fbchat.mechanisms;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.util.Base64;

/**
 * SASL X-FACEBOOK-PLATFORM: login passes the app id as the user name and the access token as the
 * password. The server's challenge carries method and nonce, which the response sends back with
 * api_key, access_token, call_id and v.
 */
public class SASLXFacebookPlatformMechanism extends SASLMechanism {

	public static final String NAME = "X-FACEBOOK-PLATFORM";

	private String m_apiKey;
	private String m_accessToken;

	public SASLXFacebookPlatformMechanism(SASLAuthentication saslAuthentication) {
		super(saslAuthentication);
	}

	@Override
	protected String getName() {
		return NAME;
	}

	/**
	 * No SaslClient exists for this mechanism, so the auth element is sent with no initial
	 * response and the exchange goes on in challengeReceived.
	 */
	@Override
	public void authenticate(String apiKey, String host, String accessToken)
			throws IOException, XMPPException {
		m_apiKey = apiKey;
		m_accessToken = accessToken;
		hostname = host;
		getSASLAuthentication().send(new AuthMechanism(getName(), ""));
	}

	@Override
	public void challengeReceived(String challenge) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : new String(Base64.decode(challenge), "UTF-8").split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(URLDecoder.decode(keyValue[0], "UTF-8"),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}

		String response = "method=" + URLEncoder.encode(params.get("method"), "UTF-8")
				+ "&nonce=" + URLEncoder.encode(params.get("nonce"), "UTF-8")
				+ "&api_key=" + URLEncoder.encode(m_apiKey, "UTF-8")
				+ "&access_token=" + URLEncoder.encode(m_accessToken, "UTF-8")
				+ "&call_id=" + System.currentTimeMillis()
				+ "&v=1.0";
		getSASLAuthentication().send(new Response(
				Base64.encodeBytes(response.getBytes("UTF-8"), Base64.DONT_BREAK_LINES)));
	}
}
