/* Stand-in for the Facebook SDK (FacebookCallback): the SDK cannot start here and no Facebook app is installed. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
