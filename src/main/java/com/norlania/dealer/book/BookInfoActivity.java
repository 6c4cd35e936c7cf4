/*
 * Opens a page in a WebView and, at the same time, reports a message as read. The title, url and
 * message id arrive as intent extras. The url passes through DataManager.target before loading,
 * and readMessage posts the id while a progress dialog is shown. The two WebView setups differ
 * only in the mixed-content setting, and both cancel on SSL errors. The progress bar follows page
 * progress, and the back key steps through the WebView's history before leaving the screen.
 */
package com.norlania.dealer.book;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigtotoro.util.ProgressUtil;
import com.norlania.dealer.BaseAppActivity;
import com.norlania.dealer.R;
import com.norlania.dealer.net.DataManager;
import com.norlania.dealer.net.HttpSubscriber;
import com.norlania.dealer.util.MyHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoActivity extends BaseAppActivity {
    public static final String TAG = "BookInfoActivity";

    private TextView txtTitle;
    private String id;
    private WebView webView;
    private ProgressBar bar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_info);

        initBase();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String title=getIntent().getStringExtra("title");
        // The url extra is passed through DataManager.target, and the returned string is what the
        // WebView loads.
        String url=DataManager.target(getIntent().getStringExtra("url"));
        String messageId=getIntent().getStringExtra("id");

        txtTitle=findViewById(R.id.title);
        txtTitle.setText(""+title);
        bar = findViewById(R.id.myProgressBar);

        webView=findViewById(R.id.webview);
        // setMixedContentMode exists only from API 21, so older devices take setWebView2, which
        // leaves it out.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setWebView1(url);
        }else{
            setWebView2(url);
        }
        // Runs right after loadUrl has started, so the page load and the read-state request
        // proceed independently.
        readMessage(messageId);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and any lower value shows it again, so a new
                // navigation inside the page brings it back.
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

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView2(String url) {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the request, so a page whose certificate check fails
                // does not load.
                handler.cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setWebView1(String url) {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.loadUrl(url);
    }

    /**
     * Tells the server the message was viewed. The reply body is ignored, and only a failed
     * request produces a toast.
     */
    private void readMessage(String messageId){
        JSONObject json=new JSONObject();
        try {
            json.put("id", messageId);

            json=MyHttpUtil.getJsonObjWithLogin(this,json);

            final Dialog dialog = ProgressUtil.createDialog(this, "正在连接");
            dialog.show();

            DataManager dataManager=new DataManager(this);
            dataManager.loadPostJsonInfoWithJson("https://dealer-api.example/prod-api/appdealer/api/messagerecord/updateMessageReadState", json.toString()).subscribe(new HttpSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    dialog.dismiss();
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    dialog.dismiss();
                    Toast.makeText(BookInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键 时的操作
            // Back first moves through pages visited inside the WebView. Only when there is no
            // history left does the default handling close the activity.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
