/*
 * Stand-in for the SumUp merchant SDK's SumUpAPI (com.sumup.merchant.reader.api), which no Maven
 * Central package serves. The SDK runs login and checkout in an activity of its own and hands the
 * outcome back to the caller's onActivityResult, with the code in the extra "smp-result-code"
 * (1 = success). This stand-in has no SumUp account behind it: it starts SumUpResultActivity,
 * which returns at once with RESULT_CANCELED and code RESULT_NOT_LOGGED_IN, so no login and no
 * payment ever succeeds.
 */
package com.sumup.merchant.reader.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class SumUpAPI {

    static final String TAG = "SumUpStandIn";
    static final String EXTRA_RESULT_CODE = "smp-result-code";
    /** Not 1: the callers read anything but 1 as "not logged in / not paid". */
    static final int RESULT_NOT_LOGGED_IN = 6;

    public static void openLoginActivity(Activity activity, SumUpLogin login, int requestCode) {
        Log.i(TAG, "login: no SumUp account here, not logged in");
        answer(activity, requestCode);
    }

    public static void checkout(Activity activity, SumUpPayment payment, int requestCode) {
        Log.i(TAG, "checkout " + payment.total + " " + payment.currency + " (" + payment.foreignTransactionId
                + "): not logged in, not paid");
        answer(activity, requestCode);
    }

    public static void logout() {
        Log.i(TAG, "logout");
    }

    private static void answer(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SumUpResultActivity.class);
        intent.putExtra(EXTRA_RESULT_CODE, RESULT_NOT_LOGGED_IN);
        activity.startActivityForResult(intent, requestCode);
    }
}
