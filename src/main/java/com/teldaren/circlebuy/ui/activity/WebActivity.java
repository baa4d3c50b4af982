/*
 * Shows an in-app web page whose title and address depend on the Intent's "type" extra: 1 for
 * help, 2 for about, and 3 for a system message identified by the "mid" extra. setupWebView builds
 * the url on ApiUrls.apiRoot, turns on JavaScript, and sets the view to fit pages to the screen
 * width. A Chrome client drives the progress bar before the page loads.
 */
package com.teldaren.circlebuy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.util.LogUtil;

public class WebActivity extends BaseActivity {

    private WebView webView;
    private int urlType;
    private int messageId;
    private ProgressBar progressBar;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        urlType = getIntent().getIntExtra("type", 0);
        // Defaults to 0 when the extra is absent; it is used only for type 3.
        messageId = getIntent().getIntExtra("mid", 0);
        setupWebView();
    }

    private void setupWebView() {
        // For any other type, no title bar is set and url keeps its empty initial value.
        switch (urlType) {
            case 1://使用帮助
                initTitleBar("使用帮助", true);
                url = ApiUrls.apiRoot + "/h5/ushelp.html?type=1";
                break;
            case 2://关于我们
                initTitleBar("关于我们", true);
                url = ApiUrls.apiRoot + "/h5/appinfo.html";
                break;
            case 3://系统消息
                initTitleBar("系统消息", true);
                url = ApiUrls.apiRoot + "/h5/msginfo.html?mid=" + messageId;
                break;
        }

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        //启用JS
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, so the bar is shown on every update and hidden once
                // it reaches 100. A later page load shows it again.
                if (newProgress >= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        LogUtil.log("WebActivity", "web地址: " + url);
        webView.loadUrl(url);
    }
}
