/*
 * Stand-in for the SumUp merchant SDK's SumUpState (com.sumup.merchant.reader.api), which no Maven
 * Central package serves. The stand-in holds no SumUp session, so there is nothing to set up.
 */
package com.sumup.merchant.reader.api;

import android.content.Context;

public class SumUpState {

    public static void init(Context context) {
    }
}
