/*
 * Generic result callback: a value, or a message with its exception.
 */
package com.hy.gametools.start;

/**
 * 异步校验（token、注销等）的结果回调。
 */
public interface CheckAfter<T> {
	void afterSuccess(T result);

	void afterFailed(String message, Exception e);
}
