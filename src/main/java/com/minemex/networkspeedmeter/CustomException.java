/*
 * Wraps a lower-level failure, such as ConnectionUtil's IOException, as a checked exception.
 */
package com.minemex.networkspeedmeter;

public class CustomException extends Exception {

	public CustomException(Throwable cause) {
		super(cause);
	}
}
