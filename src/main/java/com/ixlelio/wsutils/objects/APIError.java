/*
 * Holds the error code and description from an API reply, both starting empty. The getters turn a
 * null field into the empty string, while toString prints the raw fields, so a null prints as
 * null.
 */
package com.ixlelio.wsutils.objects;

public class APIError {

    private static final String TAG = com.ixlelio.wsutils.objects.APIError.class.getName();

    private String error;
    private String error_description;

    public APIError() {
        error = "";
        error_description = "";
    }

    public String getError() {
        return error == null ? "" : error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError_description() {
        return error_description == null ? "" : error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    @Override
    public String toString() {
        return "APIError{" +
                "error='" + error + '\'' +
                ", error_description='" + error_description + '\'' +
                '}';
    }
}
