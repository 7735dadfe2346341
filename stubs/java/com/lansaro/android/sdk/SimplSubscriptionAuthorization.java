/*
 * Plain stand-in of the Simpl pay-later SDK's SimplSubscriptionAuthorization (billing): Simpl's servers
 * are a host these machines lack.
 */
package com.lansaro.android.sdk;

public class SimplSubscriptionAuthorization {

    private final String subscriptionToken;

    public SimplSubscriptionAuthorization(String subscriptionToken) {
        this.subscriptionToken = subscriptionToken;
    }

    public String getSubscriptionToken() {
        return subscriptionToken;
    }
}
