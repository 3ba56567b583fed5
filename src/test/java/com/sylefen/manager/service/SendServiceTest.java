/*
 * Calls SendService against the HTTP stub from StubServerRule. getUserInfo returns a URL-encoded
 * JSON profile. On failure each entry point returns the value its callers check for: null from
 * sendRequest, "connection interruption" from getUserInfo, and "" from request.
 */
package com.sylefen.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class SendServiceTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void getUserInfoBringsTheProfileAsItsCallersDecodeIt() throws Exception {
		// The reply is URL-decoded before it is parsed as JSON.
		JSONObject profile = new JSONObject(URLDecoder.decode(SendService.getUserInfo("2"), "UTF-8"));

		assertEquals("李丽", profile.getString("name"));
		assertEquals("资深经理", profile.getString("integralname"));
		assertEquals("1280.5", profile.getString("integral"));
		assertEquals("1500", profile.getString("nextcriterion"));
		assertEquals("head/2.png", profile.getString("headurl"));
	}

	@Test
	public void failuresGiveWhatEachCallerChecksFor() throws Exception {
		// the server answers, but not 200
		assertNull(SendService.sendRequest("NoSuchThing.action", new ArrayList<BasicNameValuePair>()));

		// Binding port 0 and then closing the socket leaves a local port with nothing listening.
		// With manager.server pointed there, the connection itself fails, unlike the earlier case
		// where the server answers with a non-200 status.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		System.setProperty("manager.server", "http://127.0.0.1:" + port);

		assertNull(SendService.sendRequest("QueryUserInfo.action", new ArrayList<BasicNameValuePair>()));
		assertEquals("connection interruption", SendService.getUserInfo("1"));
		assertEquals("", SendService.request("1"));
	}
}
