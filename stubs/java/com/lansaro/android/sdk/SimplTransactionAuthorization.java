/*
 * Plain stand-in of the Simpl pay-later SDK's SimplTransactionAuthorization (billing): Simpl's servers
 * are a host these machines lack. Made only when a test authorizes transactions.
 */
package com.lansaro.android.sdk;

public class SimplTransactionAuthorization {

    private final String transactionToken;

    public SimplTransactionAuthorization(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    public String getTransactionToken() {
        return transactionToken;
    }

    @Override
    public String toString() {
        return "SimplTransactionAuthorization{transactionToken=" + transactionToken + "}";
    }
}
