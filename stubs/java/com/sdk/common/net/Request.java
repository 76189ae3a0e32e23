// Stand-in for the feedback SDK request base (com.sdk.common.net.Request).
package com.sdk.common.net;

import org.json.JSONObject;

/**
 * A request to the feedback server: a name, a method label and an optional JSON body.
 */
public abstract class Request {

	protected static String payloadLabel = "POST";
	protected static String textLabel = "GET";

	/**
	 * The stand-in sends nothing, so it keeps nothing of the name.
	 */
	public Request(String name) {
	}

	public abstract JSONObject getPayload();

	public abstract String getName();

	/**
	 * Returns payloadLabel or textLabel.
	 */
	public abstract String getLabel();
}
