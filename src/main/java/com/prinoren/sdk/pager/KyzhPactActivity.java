/*
 * Asks KyzhManager to show the pact as soon as the activity is created. On success it starts the
 * activity registered for the action KyzhSDK.MAIN inside this same package, then finishes itself.
 * An error leaves this screen open and does nothing.
 */
package com.prinoren.sdk.pager;

import android.content.Intent;
import android.os.Bundle;

import com.prinoren.sdk.base.KyzhBaseActivity;
import com.prinoren.sdk.init.KyzhManager;
import com.prinoren.sdk.listener.InitListener;

public class KyzhPactActivity extends KyzhBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KyzhManager.getInstance().onKyzhShowPact(new InitListener() {
            @Override
            public void success() {
                Intent intent = new Intent("KyzhSDK.MAIN");
                intent.setPackage(getPackageName());
                startActivity(intent);
                finish();
            }

            @Override
            public void error() {

            }
        });

    }
}
