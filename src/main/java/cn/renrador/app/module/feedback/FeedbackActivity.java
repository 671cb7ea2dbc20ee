/*
 * Sends the trimmed text on an IO thread through the LoginApi service that
 * HttpService.generateWithPublicParams builds. The answer is handled on the main thread: success
 * shows a toast and closes the screen, failure shows a network-error toast. The subscription is
 * kept so onDestroy can cancel a request still running before its callbacks reach a destroyed
 * activity.
 */
package cn.renrador.app.module.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import cn.renrador.app.R;
import cn.renrador.app.api.LoginApi;
import cn.renrador.app.http.HttpService;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the user's feedback text to the server.
 */
public class FeedbackActivity extends AppCompatActivity {

    private EditText etContent;
    private Subscription subscription;

    public static void launch(Activity act) {
        act.startActivity(new Intent(act, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        etContent = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_feedback_send).setOnClickListener(v -> send());
    }

    private void send() {
        // Trimming makes text of only spaces count as empty, so no request is sent.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.write_something, Toast.LENGTH_SHORT).show();
            return;
        }
        subscription = HttpService.generateWithPublicParams(LoginApi.class).feedback(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                    finish();
                }, throwable -> Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            // Cancelled before super.onDestroy so no callback runs afterwards.
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
