/*
 * Part of the SumUp SDK stand-in (see SumUpAPI): takes the place of the SDK's login and checkout
 * screens. It shows nothing and finishes at once with RESULT_CANCELED, handing back the
 * "smp-result-code" it was started with. Declared in src/main/AndroidManifest.xml.
 */
package com.sumup.merchant.reader.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SumUpResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(SumUpAPI.EXTRA_RESULT_CODE,
                getIntent().getIntExtra(SumUpAPI.EXTRA_RESULT_CODE, SumUpAPI.RESULT_NOT_LOGGED_IN));
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
