/*
 * Stand-in for xUtils 2's RequestParams: the fields that HttpUtils.send() posts as a form body.
 */
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
				.append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	/** The fields, application/x-www-form-urlencoded. */
	@Override
	public String toString() {
		return body.toString();
	}
}
