/*
 * Finds SearchActivity's views by id, stores them in its fields, and connects the search box's
 * text changes to the activity's onTextChanged. The constructor and unbind() work as a pair.
 * unbind() nulls every field the constructor set and removes the text watcher it added, and it may
 * run only once per binding.
 */
package cn.renrador.app.module.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrador.app.R;

import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;
    private View etSearchView;
    private TextWatcher etSearchTextWatcher;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // With no explicit root, the window's decor view is searched, so setContentView must
        // already have run when this constructor is called.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from the layout or the view has the wrong type.
        // The quoted text names the field in that error.
        target.activitySearch = Utils.findRequiredViewAsType(source, R.id.activity_search, "field 'activitySearch'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.taglayout, "field 'tagFlowLayout'", TagFlowLayout.class);
        View view = Utils.findRequiredView(source, R.id.et_search, "field 'et_search' and method 'onTextChanged'");
        target.et_search = Utils.castView(view, R.id.et_search, "field 'et_search'", EditText.class);
        // The raw view is kept so that unbind() can remove the same watcher instance that was
        // added here.
        etSearchView = view;
        etSearchTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only afterTextChanged forwards to the activity. The Editable is passed as a
            // CharSequence, so the activity gets the box's whole text after each edit, not just
            // the range that changed.
            public void afterTextChanged(Editable p0) {
                target.onTextChanged((CharSequence) Utils.castParam(p0, "afterTextChanged", 0, "onTextChanged", 0, CharSequence.class));
            }
        };
        ((TextView) view).addTextChangedListener(etSearchTextWatcher);
        target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", Button.class);
        target.tagProgressView = Utils.findRequiredViewAsType(source, R.id.tag_progress_view, "field 'tagProgressView'", ViewAnimator.class);
        target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // target is cleared on the first call, so a second unbind() throws instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.activitySearch = null;
        target.toolbar = null;
        target.toolbarTitle = null;
        target.tagFlowLayout = null;
        target.et_search = null;
        target.btn_search = null;
        target.tagProgressView = null;
        target.rlv = null;
        ((TextView) etSearchView).removeTextChangedListener(etSearchTextWatcher);
        etSearchTextWatcher = null;
        etSearchView = null;
    }
}
