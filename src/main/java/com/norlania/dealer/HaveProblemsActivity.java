/*
 * Shows a support phone number as underlined text and opens the dialer with that number when it is
 * tapped; Back closes the screen.
 */
package com.norlania.dealer;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HaveProblemsActivity extends BaseAppActivity implements View.OnClickListener{
    String phone="5550123";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_have_problems);
        initBase();
        findViewById(R.id.back).setOnClickListener(this);
        TextView btn_phone = findViewById(R.id.btn_phone);
        btn_phone.setOnClickListener(this);
        // Setting the underline flag and anti-aliasing on the paint makes the number look like a
        // tappable link.
        btn_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn_phone.getPaint().setAntiAlias(true);
        btn_phone.setText(phone);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back){
            finish();
        }else if (v.getId()==R.id.btn_phone){
            diallPhone(phone);
        }
    }

    //联系号码
    public void diallPhone(String number) {
        // ACTION_DIAL with a tel: URI only fills the number into the dialer and leaves placing the
        // call to the user, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }
}
