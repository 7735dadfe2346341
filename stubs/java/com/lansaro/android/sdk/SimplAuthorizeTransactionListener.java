/*
 * Plain stand-in of the Simpl pay-later SDK's SimplAuthorizeTransactionListener (billing): Simpl's
 * servers are a host these machines lack.
 */
package com.lansaro.android.sdk;

public interface SimplAuthorizeTransactionListener {
    void onSuccess(SimplTransactionAuthorization transactionAuthorization);

    void onError(Throwable throwable);
}
