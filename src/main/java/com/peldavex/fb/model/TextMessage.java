/*
 * Request subclass for a plain text message, where the text is also the name passed to Request and
 * returned by getName.
 */
package com.peldavex.fb.model;

import com.sdk.common.net.Request;

import org.json.JSONObject;

public class TextMessage extends Request {

	public String text;

	public TextMessage(String text) {
		super(text);
		this.text = text;
	}

	@Override
	public String getName() {
		return text;
	}

	@Override
	public String getLabel() {
		return textLabel;
	}

	/**
	 * A text message carries no JSON payload.
	 */
	@Override
	public JSONObject getPayload() {
		return null;
	}
}
