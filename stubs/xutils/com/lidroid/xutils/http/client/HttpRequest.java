/*
 * Stand-in for xUtils 2's HttpRequest: only the method names that send() takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
