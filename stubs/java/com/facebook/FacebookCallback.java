/*
 * Plain stand-in of the Facebook SDK's FacebookCallback: Facebook's servers are a host these machines
 * lack.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
