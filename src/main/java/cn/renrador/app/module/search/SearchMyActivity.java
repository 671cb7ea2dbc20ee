/*
 * Only shows the activity_my_search layout; inject is empty, so this screen receives no injected
 * dependencies.
 */
package cn.renrador.app.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.renrador.app.R;
import cn.renrador.app.base.BaseActivity;
import cn.renrador.app.base.BaseActivityComponent;

public class SearchMyActivity extends BaseActivity {


    @Override
    protected void inject(BaseActivityComponent baseActivityComponent) {

    }

    @Override
    public String getActivityName() {
        return "搜索_我的";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_search);
    }
}
