/*
 * Shows a titled screen that hosts a ProvisionFragment: the title comes from the INTENT_KEY string
 * extra, the fragment fills content_view, and the back button closes the screen.
 */
package cn.renrador.app.module.about;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrador.app.R;

public class FuckActivity extends AppCompatActivity {
    /**
     * Extra key for the title; a missing or empty value makes onCreate call finish().
     */
    public static final String INTENT_KEY = "INTENT_KEY";
    @BindView(R.id.backBut)
    ImageView backBut;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.content_view)
    LinearLayout contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(INTENT_KEY);
        if (TextUtils.isEmpty(title)) {
            finish();
        }
        setContentView(R.layout.activity_about_view);
        // Binding must follow setContentView, because the annotated views are looked up in that
        // layout; titleText would still be null before it.
        ButterKnife.bind(this);
        titleText.setText(title);
        // The fragment is placed inside content_view, so that view must exist in the layout set
        // above. A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_view, ProvisionFragment.newInstance("", "")).commit();
        }
    }

    /**
     * The back button only finishes the activity.
     */
    @OnClick(R.id.backBut)
    public void onViewClicked() {
        finish();
    }
}
