/*
 * Wires LoginRegisterActivity's annotated fields and handlers to its layout. The constructor looks
 * up each required view by id and casts it to the field's type. It attaches click listeners and
 * after-text-changed watchers that call back into the activity. Each listener and watcher is kept
 * in a field so unbind can detach it and null the activity's view references. Binding must follow
 * setContentView, since the lookups search the view tree that already exists.
 */
package cn.renrador.app.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

public class LoginRegisterActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind clears it and uses that to reject a second call.
     */
    private LoginRegisterActivity target;
    /**
     * The views and watchers are kept so unbind can detach exactly the listeners attached here.
     */
    private View backView;
    private View phoneView;
    private TextWatcher phoneTextWatcher;
    private View codeView;
    private TextWatcher codeTextWatcher;
    private View pswView;
    private TextWatcher pswTextWatcher;
    private View pswConfirmView;
    private TextWatcher pswConfirmTextWatcher;
    private View btnCodeView;
    private View btnCommitView;
    private View tvAgreementView;

    @UiThread
    public LoginRegisterActivity_ViewBinding(LoginRegisterActivity target) {
        // Searches the window's decor view, which covers the activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginRegisterActivity_ViewBinding(final LoginRegisterActivity target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent; the description names the field and methods
        // for that error message.
        View view = Utils.findRequiredView(source, R.id.back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.back, "field 'ivBack'", ImageView.class);
        this.backView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no listeners are fetched and cast in one step with findRequiredViewAsType.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_phone, "field 'et_phone', method 'btnCodeStatusListener', and method 'clearErrorStatus'");
        target.et_phone = Utils.castView(view, R.id.et_phone, "field 'et_phone'", EditText.class);
        this.phoneView = view;
        // The phone watcher drives both handlers in order: btnCodeStatusListener first, then
        // clearErrorStatus, matching the two @OnTextChanged bindings on et_phone.
        this.phoneTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable p0) {
                // castParam checks that the Editable is a CharSequence before passing it to the
                // handler.
                target.btnCodeStatusListener(Utils.castParam(p0, "afterTextChanged", 0, "btnCodeStatusListener", 0, CharSequence.class));
                target.clearErrorStatus();
            }
        };
        ((TextView) view).addTextChangedListener(this.phoneTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_code, "field 'et_code' and method 'clearErrorStatus'");
        target.et_code = Utils.castView(view, R.id.et_code, "field 'et_code'", EditText.class);
        this.codeView = view;
        // The code, password and confirm watchers each only recompute the commit button through
        // clearErrorStatus.
        this.codeTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable p0) {
                target.clearErrorStatus();
            }
        };
        ((TextView) view).addTextChangedListener(this.codeTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_psw, "field 'et_psw' and method 'clearErrorStatus'");
        target.et_psw = Utils.castView(view, R.id.et_psw, "field 'et_psw'", EditText.class);
        this.pswView = view;
        this.pswTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable p0) {
                target.clearErrorStatus();
            }
        };
        ((TextView) view).addTextChangedListener(this.pswTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_psw_confirm, "field 'et_psw_confirm' and method 'clearErrorStatus'");
        target.et_psw_confirm = Utils.castView(view, R.id.et_psw_confirm, "field 'et_psw_confirm'", EditText.class);
        this.pswConfirmView = view;
        this.pswConfirmTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable p0) {
                target.clearErrorStatus();
            }
        };
        ((TextView) view).addTextChangedListener(this.pswConfirmTextWatcher);
        view = Utils.findRequiredView(source, R.id.btn_code, "field 'btn_code' and method 'onClick'");
        target.btn_code = Utils.castView(view, R.id.btn_code, "field 'btn_code'", Button.class);
        this.btnCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'onClick'");
        target.btn_commit = Utils.castView(view, R.id.btn_commit, "field 'btn_commit'", Button.class);
        this.btnCommitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.anim_view, "field 'viewAnimator'", ViewAnimator.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onClick'");
        target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        this.tvAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    public void unbind() {
        LoginRegisterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, so any later call hits the IllegalStateException above.
            this.target = null;
            target.ivBack = null;
            target.tvName = null;
            target.et_phone = null;
            target.et_code = null;
            target.et_psw = null;
            target.et_psw_confirm = null;
            target.btn_code = null;
            target.btn_commit = null;
            target.viewAnimator = null;
            target.tvInfo = null;
            target.tvAgreement = null;
            // Clearing listeners drops their references to target, so the views no longer hold the
            // activity.
            this.backView.setOnClickListener(null);
            this.backView = null;
            ((TextView) this.phoneView).removeTextChangedListener(this.phoneTextWatcher);
            this.phoneTextWatcher = null;
            this.phoneView = null;
            ((TextView) this.codeView).removeTextChangedListener(this.codeTextWatcher);
            this.codeTextWatcher = null;
            this.codeView = null;
            ((TextView) this.pswView).removeTextChangedListener(this.pswTextWatcher);
            this.pswTextWatcher = null;
            this.pswView = null;
            ((TextView) this.pswConfirmView).removeTextChangedListener(this.pswConfirmTextWatcher);
            this.pswConfirmTextWatcher = null;
            this.pswConfirmView = null;
            this.btnCodeView.setOnClickListener(null);
            this.btnCodeView = null;
            this.btnCommitView.setOnClickListener(null);
            this.btnCommitView = null;
            this.tvAgreementView.setOnClickListener(null);
            this.tvAgreementView = null;
        }
    }
}
