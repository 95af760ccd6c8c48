/*
 * Callbacks reporting a session as active, inactive, or lacking a connection.
 */
package com.ixlelio.wsutils.session;

public interface SessionStateListener{
	void isActive();
	void isNotActive();
	void noConnection();
}
