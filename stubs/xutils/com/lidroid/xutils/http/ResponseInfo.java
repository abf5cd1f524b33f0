/*
 * Stand-in for xUtils 2's ResponseInfo: result holds the body of the answer.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	@SuppressWarnings("unchecked")
	public ResponseInfo(Object result) {
		this.result = (T) result;
	}
}
