/*
 * Shows a static screen: it sets the title from a string resource and inflates a fixed layout,
 * with no state, injection or click handling.
 */
package cn.renrador.app.module.iresource;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.renrador.app.R;

/**
 * The user guide reached from the drawer.
 */
public class LocalDirectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.list_direct);
        setContentView(R.layout.activity_local_direct);
    }
}
