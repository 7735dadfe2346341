/*
 * Plain stand-in of the Simpl pay-later SDK's entry point (billing): Simpl's servers are a host these
 * machines lack. It answers UNPAID: no user is approved and no transaction is authorized, unless a
 * test's own call sets it (setApproval, setTransactionToken). Listeners hear the answer at once.
 */
package com.lansaro.android.sdk;

import android.content.Context;

public class Simpl {

    private static final Simpl INSTANCE = new Simpl();

    private static boolean approved;
    private static String buttonText;
    private static String transactionToken;

    private SimplAuthorizeTransactionListener transactionListener;

    public static void init(Context context) {
    }

    public static Simpl getInstance() {
        return INSTANCE;
    }

    /** For tests: every user is approved (with this pay button text), or none is. */
    public static void setApproval(boolean isApproved, String payButtonText) {
        approved = isApproved;
        buttonText = payButtonText;
    }

    /** For tests: every transaction is authorized with this token, or none is when it is null. */
    public static void setTransactionToken(String token) {
        transactionToken = token;
    }

    public UserApprovalRequest isUserApproved(SimplUser user) {
        return new UserApprovalRequest();
    }

    public TransactionRequest authorizeTransaction(Context context, long amountInPaise) {
        return new TransactionRequest();
    }

    /** The listener of the last authorizeTransaction. */
    public SimplAuthorizeTransactionListener getGlobalTransactionAuthorizationListener() {
        return transactionListener;
    }

    /** Nothing in this app starts a subscription, so no listener is ever set: null. */
    public SimplVerifySubscriptionListener getGlobalVerifySubscriptionListener() {
        return null;
    }

    public class UserApprovalRequest {
        public void execute(SimplUserApprovalListenerV2 listener) {
            listener.onSuccess(approved, approved ? buttonText : null, false);
        }
    }

    public class TransactionRequest {
        public void execute(SimplAuthorizeTransactionListener listener) {
            transactionListener = listener;
            if (transactionToken == null) {
                listener.onError(new Throwable("Transaction not authorized"));
            } else {
                listener.onSuccess(new SimplTransactionAuthorization(transactionToken));
            }
        }
    }
}
