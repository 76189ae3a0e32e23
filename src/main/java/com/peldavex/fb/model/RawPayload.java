/*
 * Response subclass that keeps its own reference to the JSON it was built from and hands it out
 * through getJson.
 */
package com.peldavex.fb.model;

import com.sdk.common.net.Response;

import org.json.JSONObject;

public class RawPayload extends Response {
	
	private JSONObject json;
	
	public RawPayload(JSONObject json) {
		super(json);
		this.json = json;
	}
	
	public JSONObject getJson() {
		return json;
	}
}
