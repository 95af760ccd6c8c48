/*
 * Handles a session state check for one field of an UpdateFieldFragment. An active session calls
 * updateFieldValue with that field. An inactive session or a missing connection only cancels the
 * fragment's progress dialog, if there is one.
 */
package com.ixlelio.wsutils.login;

public final class SessionStateListener implements com.ixlelio.wsutils.session.SessionStateListener {

    final UpdateFieldFragment fragment;

    final String field;

    public void isActive() {
        UpdateFieldFragment.updateFieldValue(fragment, field);
    }

    public void isNotActive() {
        if (fragment.mProgressDialog != null) fragment.mProgressDialog.cancel();
    }

    public void noConnection() {
        if (fragment.mProgressDialog != null) fragment.mProgressDialog.cancel();
    }


    public SessionStateListener(UpdateFieldFragment fragment, String field) {
        super();
        this.fragment = fragment;
        this.field = field;
    }
}
