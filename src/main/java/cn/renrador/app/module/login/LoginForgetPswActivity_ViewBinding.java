/*
 * Wires a forgot-password activity. Each of four EditTexts gets a watcher, two buttons and a back
 * view share one onClick, and three display views are plain fields. Typing in any field ends in
 * clearErrorStatus; the phone field calls btnCodeStatusListener first. The binding keeps every
 * view and watcher it attached so that unbind can detach exactly those instances. unbind may run
 * only once.
 */
package cn.renrador.app.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * Binds the forgot-password screen's fields, watchers and clicks, as ButterKnife 8.8.1 generates it.
 */
public class LoginForgetPswActivity_ViewBinding implements Unbinder {
  private LoginForgetPswActivity target;

  private View viewEtPhone;
  /**
   * Held in a field because removeTextChangedListener needs the very instance that was added.
   */
  private TextWatcher viewEtPhoneTextWatcher;
  private View viewEtCode;
  private TextWatcher viewEtCodeTextWatcher;
  private View viewEtPsw;
  private TextWatcher viewEtPswTextWatcher;
  private View viewEtPswConfirm;
  private TextWatcher viewEtPswConfirmTextWatcher;
  private View viewBtnCommit;
  private View viewBtnCode;
  private View viewBack;

  @UiThread
  public LoginForgetPswActivity_ViewBinding(LoginForgetPswActivity target) {
    // Searches the whole window from its decor view, so the layout must already be set. Any id
    // that is not found makes findRequiredView throw an IllegalStateException whose message
    // includes the quoted text.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginForgetPswActivity_ViewBinding(final LoginForgetPswActivity target, View source) {
    this.target = target;

    View view;
    // The description names both watcher targets because this one view feeds two methods.
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'et_phone', method 'btnCodeStatusListener', and method 'clearErrorStatus'");
    target.et_phone = Utils.castView(view, R.id.et_phone, "field 'et_phone'", EditText.class);
    viewEtPhone = view;
    // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
    // stay empty.
    viewEtPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // castParam turns the Editable into a CharSequence, which always succeeds because Editable
        // extends CharSequence. On every edit the status listener runs before the error is
        // cleared.
        target.btnCodeStatusListener(Utils.castParam(p0, "afterTextChanged", 0, "btnCodeStatusListener", 0, CharSequence.class));
        target.clearErrorStatus(Utils.castParam(p0, "afterTextChanged", 0, "clearErrorStatus", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(viewEtPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_code, "field 'et_code' and method 'clearErrorStatus'");
    target.et_code = Utils.castView(view, R.id.et_code, "field 'et_code'", EditText.class);
    viewEtCode = view;
    // Same shape as the phone watcher, but without the button status call.
    viewEtCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.clearErrorStatus(Utils.castParam(p0, "afterTextChanged", 0, "clearErrorStatus", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(viewEtCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_psw, "field 'et_psw' and method 'clearErrorStatus'");
    target.et_psw = Utils.castView(view, R.id.et_psw, "field 'et_psw'", EditText.class);
    viewEtPsw = view;
    viewEtPswTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.clearErrorStatus(Utils.castParam(p0, "afterTextChanged", 0, "clearErrorStatus", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(viewEtPswTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_psw_confirm, "field 'et_psw_confirm' and method 'clearErrorStatus'");
    target.et_psw_confirm = Utils.castView(view, R.id.et_psw_confirm, "field 'et_psw_confirm'", EditText.class);
    viewEtPswConfirm = view;
    viewEtPswConfirmTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.clearErrorStatus(Utils.castParam(p0, "afterTextChanged", 0, "clearErrorStatus", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(viewEtPswConfirmTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'onClick'");
    target.btn_commit = Utils.castView(view, R.id.btn_commit, "field 'btn_commit'", Button.class);
    viewBtnCommit = view;
    // After one tap, the debouncing listener ignores further taps on any debounced view until the
    // runnable it posts to the view has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Code and commit both end in onClick, so the target must distinguish them by the clicked
    // view's id.
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btn_code' and method 'onClick'");
    target.btn_code = Utils.castView(view, R.id.btn_code, "field 'btn_code'", Button.class);
    viewBtnCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three get no listener, so they are looked up and cast in one step.
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvName'", TextView.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.anim_view, "field 'viewAnimator'", ViewAnimator.class);
    // The back view is clicked but never stored on the activity; only this binding keeps it, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginForgetPswActivity target = this.target;
    // A second call throws because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first; the binding's own view fields still reach the views
    // for detaching below.
    target.et_phone = null;
    target.et_code = null;
    target.et_psw = null;
    target.et_psw_confirm = null;
    target.btn_commit = null;
    target.btn_code = null;
    target.tvInfo = null;
    target.tvName = null;
    target.viewAnimator = null;

    ((TextView) viewEtPhone).removeTextChangedListener(viewEtPhoneTextWatcher);
    // The watcher is dropped only after its removal above, because removal needs this same
    // reference; otherwise the watcher, which captures the activity, would stay on the view.
    viewEtPhoneTextWatcher = null;
    viewEtPhone = null;
    ((TextView) viewEtCode).removeTextChangedListener(viewEtCodeTextWatcher);
    viewEtCodeTextWatcher = null;
    viewEtCode = null;
    ((TextView) viewEtPsw).removeTextChangedListener(viewEtPswTextWatcher);
    viewEtPswTextWatcher = null;
    viewEtPsw = null;
    ((TextView) viewEtPswConfirm).removeTextChangedListener(viewEtPswConfirmTextWatcher);
    viewEtPswConfirmTextWatcher = null;
    viewEtPswConfirm = null;
    // Clearing each click listener drops the last reference these views hold to the activity
    // through the anonymous listeners.
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
    viewBtnCode.setOnClickListener(null);
    viewBtnCode = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
