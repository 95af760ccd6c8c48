/*
 * Callback receiving a loaded User, or an error signal without details.
 */
package com.ixlelio.wsutils.session;

import com.ixlelio.wsutils.objects.User;

public interface UserLoadListener{
	public void userLoaded(User user);
	public void error();
}
