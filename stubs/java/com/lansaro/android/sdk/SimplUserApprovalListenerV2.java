/*
 * Plain stand-in of the Simpl pay-later SDK's SimplUserApprovalListenerV2 (billing): Simpl's servers are
 * a host these machines lack.
 */
package com.lansaro.android.sdk;

public interface SimplUserApprovalListenerV2 {
    void onSuccess(boolean status, String buttonText, boolean showSimplIntroduction);

    void onError(Throwable throwable);
}
