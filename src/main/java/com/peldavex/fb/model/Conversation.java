/*
 * Request subclass that holds a conversation name, an optional title and an optional JSON payload,
 * and returns them through the Request getters.
 */
package com.peldavex.fb.model;

import com.sdk.common.net.Request;

import org.json.JSONObject;

public class Conversation extends Request {

	public JSONObject payload;
	public String name;
	public String title;

	/**
	 * This constructor leaves title and payload null, so getPayload returns null for a
	 * conversation built this way.
	 */
	public Conversation(String name) {
		super(name);
		this.name = name;
	}

	public Conversation(String title, JSONObject payload, String name) {
		super(name);
		this.title = title;
		this.payload = payload;
		this.name = name;
	}

	@Override
	public JSONObject getPayload() {
		return payload;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return payloadLabel;
	}
}
