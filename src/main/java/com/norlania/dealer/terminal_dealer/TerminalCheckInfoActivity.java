/*
 * Shows the check record screen on top of CheckInfoActivity, with the type extra choosing its
 * layout. "1" shows the llTrue section with one label text, and "2" hides that section and uses
 * another label. Any other value leaves the layout as inflated.
 */
package com.norlania.dealer.terminal_dealer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlania.dealer.CheckInfoActivity;
import com.norlania.dealer.R;

public class TerminalCheckInfoActivity extends CheckInfoActivity {
    private TextView textView;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terminal_check_info);

        type = getIntent().getStringExtra("type");
        textView = (TextView) findViewById(R.id.checkRecord);
        // type must be non-null, as equals is called on it.
        if (type.equals("1")) {
            findViewById(R.id.llTrue).setVisibility(View.VISIBLE);
            textView.setText("交办事项：");

        } else if (type.equals("2")) {
            findViewById(R.id.llTrue).setVisibility(View.GONE);
            textView.setText("检核小结：");
        }
        initBase();
    }
}
