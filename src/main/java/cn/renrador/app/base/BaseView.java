/*
 * Views give their presenter a Context; BaseActivity already has a matching getContext.
 */
package cn.renrador.app.base;

import android.content.Context;

public interface BaseView {
    Context getContext();
}
