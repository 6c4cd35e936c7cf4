package com.norlania.dealer;

import android.os.Bundle;

/**
 * Shows the user agreement that logging in requires.
 */
public class UserAgreementsActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreements);
        initBase();
    }
}
