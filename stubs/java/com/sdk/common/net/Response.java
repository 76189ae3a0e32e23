// Stand-in for the feedback SDK response base (com.sdk.common.net.Response).
package com.sdk.common.net;

import org.json.JSONObject;

/**
 * A reply of the feedback server, built from its JSON body.
 */
public class Response {

	/**
	 * The stand-in keeps nothing; subclasses keep the object themselves.
	 */
	public Response(JSONObject json) {
	}
}
