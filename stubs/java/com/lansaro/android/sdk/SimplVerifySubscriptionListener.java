/*
 * Plain stand-in of the Simpl pay-later SDK's subscription listener (billing): Simpl's servers are a
 * host these machines lack.
 */
package com.lansaro.android.sdk;

public interface SimplVerifySubscriptionListener {
    void onSuccess(SimplSubscriptionAuthorization subscriptionAuthorization);

    void onError(Throwable throwable);
}
