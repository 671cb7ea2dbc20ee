/*
 * Shows a privacy-consent dialog. The notice text gets a clickable, colored range that opens
 * LoginHideActivity, and the user's choice goes back to the caller through setResult with result
 * code 3. Agreeing also stores "isHide" = "true" in RobotApplication.sharedPreferences. The back
 * key returns "false", while the cancel button just finishes without setting a result.
 */
package cn.renrador.app.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;
import cn.renrador.app.RobotApplication;
import cn.renrador.app.module.iresource.LoginHideActivity;

public class LoginDialogActivity extends Activity {
    private String info = "请你务必审慎阅读、充分理解“服务协议和隐私政策”各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。\n" +
            "你可阅读《服务协议和隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务";

    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_success)
    TextView tvSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tvInfo.setText(info);
        // The plain text set just before is replaced at once by the spanned version.
        // LinkMovementMethod is what makes the ClickableSpan respond to taps.
        tvInfo.setText(getClickableSpan());
        tvInfo.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private SpannableString getClickableSpan() {
        //为了文字的点击
        SpannableString spanableInfo = new SpannableString(info);
        // Both spans cover character offsets 111 up to 122 of info, with the end excluded. Editing
        // the notice text shifts these offsets, so they must be updated along with it.
        spanableInfo.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginDialogActivity.this, LoginHideActivity.class);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                //去除超链接的下划线
                ds.setUnderlineText(false);
            }
        }, 111, 122, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文字的颜色
        ForegroundColorSpan urlSpan = new ForegroundColorSpan(ContextCompat.getColor(LoginDialogActivity.this, R.color.note_color9));
        // The color comes from this separate span because the updateDrawState override above does
        // not call super, so it drops the default link color as well as the underline.
        spanableInfo.setSpan(urlSpan, 111, 122, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_success})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                //点击取消的回调
                finish();
                break;
            case R.id.tv_success:
                //点击同意的回调
                RobotApplication.sharedPreferences.edit().putString("isHide","true").commit();
                Intent i = new Intent();
                i.putExtra("result","true");
                setResult(3, i);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and answered with result "false" in a Bundle, instead of the
        // default finish, which sets no result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putString("result", "false");
            i.putExtras(b);
            setResult(3, i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
