/*
 * Shows a web page in a WebView, taking the screen title from the title extra and the page address
 * from the loadUrl extra, which is passed through DataManager.target before loading. JavaScript is
 * enabled, links open inside the same view, and a progress bar tracks loading. Both the on-screen
 * back button and the system back key step back through the page history first, and close the
 * screen only when there is no history left.
 */
package com.norlania.dealer.data_monitor;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.models.User;
import com.norlania.dealer.models.UserSingle;
import com.norlania.dealer.net.DataManager;

public class DataMonitorWebActivity extends BaseAppActivity {

    private WebView webView;
    private TextView txtTitle;
    private ProgressBar bar;

    private User  user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info);
        initBase();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
        user = UserSingle.getInstance().getUser(this);

        txtTitle= (TextView) findViewById(R.id.title);
        txtTitle.setText(getIntent().getStringExtra("title"));

        //web view加载中进度条展示
        bar = (ProgressBar) findViewById(R.id.myProgressBar);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        // Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            // 5.0以上开启混合模式加载

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {


                handler.cancel();

            }
        });


        String loadUrl=getIntent().getStringExtra("loadUrl");



        webView.loadUrl(DataManager.target(loadUrl));

        // shouldOverrideUrlLoading loads each clicked URL in this same view and returns true, so
        // no external browser is launched.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            //webview加载错误时，
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A reported load error only shows a toast; the view is left showing whatever it
                // has.
                Toast.makeText(DataMonitorWebActivity.this,"加载失败，请检查网络连接",Toast.LENGTH_SHORT).show();
            }

        });
        // 监控web view loading 进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown while progress is below 100 and hidden at 100, so it reappears
                // on each new page load.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Same rule as the on-screen back button: go back through page history while there is any,
        // otherwise close.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }

    }
}
