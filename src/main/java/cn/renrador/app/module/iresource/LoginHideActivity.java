/*
 * Shows the terms page from the service base address in a WebView with JavaScript on, keeps tapped
 * links inside that same WebView, and closes when the completion area is tapped.
 */
package cn.renrador.app.module.iresource;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.renrador.app.R;
import cn.renrador.app.http.HttpService;

public class LoginHideActivity extends Activity {

    private WebView webView;
    /**
     * Built once per instance from the base address; the click handler's parameter of the same
     * name is the tapped link, not this field.
     */
    private String url = HttpService.baseUrl + "license/terms.html";
    private LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_hide);

        webView = ((WebView) findViewById(R.id.mWebView));
        linearLayout = ((LinearLayout) findViewById(R.id.ll_complete));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//使用当前WebView处理跳转
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);

        // Tapping the completion area only closes this screen; nothing here records that the terms
        // were read.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
