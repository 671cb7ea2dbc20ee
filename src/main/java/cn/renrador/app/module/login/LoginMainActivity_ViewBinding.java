/*
 * Wires a login activity. The back image, the commit button and three image buttons are stored on
 * the activity and also clicked. The forgot-password and register texts are clicked only, and the
 * title and two input fields are plain fields. All seven clicks go to the one onClick, which tells
 * them apart by view id. unbind clears fields, then listeners, and can run once.
 */
package cn.renrador.app.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrador.app.R;

/**
 * Binds the second login screen's fields and its clicks, as ButterKnife 8.8.1 generates it.
 */
public class LoginMainActivity_ViewBinding implements Unbinder {
  private LoginMainActivity target;

  /**
   * There is one field per clicked view, including the two with no activity field, so unbind can
   * reach every listener it set.
   */
  private View viewBack;
  private View viewBtnCommit;
  private View viewIvQq;
  private View viewIvSina;
  private View viewIvWchat;
  private View viewTvForgotPsw;
  private View viewTvRegist;

  @UiThread
  public LoginMainActivity_ViewBinding(LoginMainActivity target) {
    // Takes the decor view as the root, so this must be called once the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginMainActivity_ViewBinding(final LoginMainActivity target, View source) {
    this.target = target;

    View view;
    // The view found at R.id.back lands in ivBack. A missing id, or a view that is not an
    // ImageView, makes the lookup throw with the quoted description.
    view = Utils.findRequiredView(source, R.id.back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    // After a tap, taps on any debounced view are dropped until the re-enable runnable posted to
    // this view has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btn_commit' and method 'onClick'");
    target.btn_commit = Utils.castView(view, R.id.btn_commit, "field 'btn_commit'", Button.class);
    viewBtnCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // iv_qq, iv_sina and iv_wchat differ only in id; each is cast to ImageView and sent to the
    // same onClick.
    view = Utils.findRequiredView(source, R.id.iv_qq, "field 'iv_qq' and method 'onClick'");
    target.iv_qq = Utils.castView(view, R.id.iv_qq, "field 'iv_qq'", ImageView.class);
    viewIvQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sina, "field 'iv_sina' and method 'onClick'");
    target.iv_sina = Utils.castView(view, R.id.iv_sina, "field 'iv_sina'", ImageView.class);
    viewIvSina = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wchat, "field 'iv_wchat' and method 'onClick'");
    target.iv_wchat = Utils.castView(view, R.id.iv_wchat, "field 'iv_wchat'", ImageView.class);
    viewIvWchat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The username and password inputs get no listener here, so they are only found and cast.
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", EditText.class);
    target.et_psw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'et_psw'", EditText.class);
    // There is no field for this view: the activity never holds it and only receives its clicks.
    view = Utils.findRequiredView(source, R.id.tv_forgot_psw, "method 'onClick'");
    viewTvForgotPsw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_regist, "method 'onClick'");
    viewTvRegist = view;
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
    LoginMainActivity target = this.target;
    // Calling unbind twice throws here rather than failing later on the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvName = null;
    target.btn_commit = null;
    target.iv_qq = null;
    target.iv_sina = null;
    target.iv_wchat = null;
    target.et_username = null;
    target.et_psw = null;

    // Detaching the listeners drops the anonymous listeners, which capture the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBtnCommit.setOnClickListener(null);
    viewBtnCommit = null;
    viewIvQq.setOnClickListener(null);
    viewIvQq = null;
    viewIvSina.setOnClickListener(null);
    viewIvSina = null;
    viewIvWchat.setOnClickListener(null);
    viewIvWchat = null;
    viewTvForgotPsw.setOnClickListener(null);
    viewTvForgotPsw = null;
    viewTvRegist.setOnClickListener(null);
    viewTvRegist = null;
  }
}
