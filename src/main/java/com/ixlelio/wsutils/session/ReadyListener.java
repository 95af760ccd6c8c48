/*
 * Callback interface whose single no-argument method signals that something is ready.
 */
package com.ixlelio.wsutils.session;

public interface ReadyListener{
	void ready();
}
