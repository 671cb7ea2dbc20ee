/*
 * Shows the user agreement as a web page. onCreate inflates the layout, binds the views, enables
 * JavaScript in the WebView and loads a page under HttpService.baseUrl, and the back icon closes
 * the screen.
 */
package cn.renrador.app.module.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;
import cn.renrador.app.http.HttpService;

public class LoginAgreementActivity extends BaseActivity {

    private final String url = HttpService.baseUrl + "license/agreement.html";
    @BindView(R.id.web)
    WebView web;
    @BindView(R.id.back)
    ImageView ivBack;
    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {
    }

    @Override
    protected boolean shouldKickToLogin() {
        return false;
    }

    @Override
    public String getActivityName() {
        return "用户协议";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_agreement);
        // Binding must follow setContentView so the @BindView fields find their views in the
        // inflated layout.
        ButterKnife.bind(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
