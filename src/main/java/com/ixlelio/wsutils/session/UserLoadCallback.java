/*
 * Delivers the outcome of loading the current User to a listener, with a local fallback when
 * loading fails.
 */
package com.ixlelio.wsutils.session;

import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.base.UserSessionListener;
import com.ixlelio.wsutils.objects.User;

public final class UserLoadCallback implements ThrowableCallback<User> {

    /**
     * Treated as a UserSessionListener in every method below; any other UserLoadListener causes a
     * ClassCastException.
     */
    UserLoadListener callback;
    final WsSession session;

    public UserLoadCallback(WsSession session, UserLoadListener callback) {
        this.callback = callback;
        this.session = session;
    }

    @Override
    public void onError(Throwable ex) {

        // The reported Throwable is ignored. With no activity or an inactive session the listener
        // is never called; otherwise the user from User.getUser is stored with setMe and read
        // back, with null giving error.
        if ( session.mActivity != null ) {
            boolean _isActive = WsSession.getInstance(session.mActivity).isSessionActive();

            if ( _isActive ) {
                try {
                    WsSession.setMe( session, User.getUser(session.mActivity) );

                    if (WsSession.getMe(session) != null)
                        ((UserSessionListener) callback).userLoaded(WsSession.getMe(session));
                    else
                        ((UserSessionListener) callback).error();

                } catch (Exception e) {
                    ((UserSessionListener) callback).error();
                    // Any exception in this fallback, including one thrown by the listener, leads
                    // to error plus a stack trace.
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onSuccess(User user) {
        if (user != null)
            ((UserSessionListener) callback).userLoaded(user);
        else
            ((UserSessionListener) callback).error();
    }
}
