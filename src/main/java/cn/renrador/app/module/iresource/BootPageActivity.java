/*
 * Shows a guide screen with one button that leads on: it opens DeviceManageActivity and finishes
 * this screen, so Back from the pen list does not return to the guide.
 */
package cn.renrador.app.module.iresource;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.renrador.app.R;
import cn.renrador.app.module.device.DeviceManageActivity;

/**
 * Shown the first time the pen is asked for: how to connect it, then on to the pen list.
 */
public class BootPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_page);
        findViewById(R.id.boot_page_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched from this activity, so the new screen starts in the same task.
                DeviceManageActivity.launch(BootPageActivity.this);
                finish();
            }
        });
    }
}
