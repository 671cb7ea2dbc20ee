/*
 * Builder collects a title, a message, a custom view, and the labels and listeners for two
 * buttons. create() then inflates ppw_alert_dialog, fills each part, hides text views that were
 * left empty, and sets the content width to four fifths of the screen. show() is create() followed
 * by showing the dialog. Each button calls its listener with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, or dismisses the dialog when no listener was given.
 */
package cn.renrador.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.renrador.app.R;

/**
 * The app's dialog: a title, a message or a custom view, and up to two buttons.
 */
public class PPwAlertDialog extends Dialog {

    public PPwAlertDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Setters only store values and return the builder for chaining. Nothing is inflated until
     * create(), so a setter called after create() does not change a dialog that is already built.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private View view;
        /**
         * Dialogs are cancelable and show the button row unless the caller turns these off.
         */
        private boolean cancelable = true;
        private boolean showButtons = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The resource overloads resolve the string at once with the builder's context and then
         * delegate to the CharSequence setters.
         */
        public Builder setTitle(@StringRes int title) {
            return setTitle(context.getString(title));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            return setMessage(context.getString(message));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowButtons(boolean showButtons) {
            this.showButtons = showButtons;
            return this;
        }

        public PPwAlertDialog create() {
            final PPwAlertDialog dialog = new PPwAlertDialog(context, R.style.dialog_custom);
            // Inflated without a parent, so the root's layout params come from setContentView
            // below.
            View root = LayoutInflater.from(context).inflate(R.layout.ppw_alert_dialog, null);
            setText((TextView) root.findViewById(R.id.ppw_title), title);
            setText((TextView) root.findViewById(R.id.ppw_message), message);
            // A custom view does not hide the message; each is shown on its own condition. Calling
            // create() twice with the same view adds a view that already has a parent, which
            // ViewGroup rejects.
            if (view != null) {
                ((FrameLayout) root.findViewById(R.id.ppw_content)).addView(view);
            }
            // A button with no text is hidden, so leaving out one of the button setters shows only
            // the other button.
            bindButton(dialog, (TextView) root.findViewById(R.id.ppw_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) root.findViewById(R.id.ppw_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Hides the whole button row, whether or not button texts were set.
            if (!showButtons) {
                root.findViewById(R.id.ppw_buttons).setVisibility(View.GONE);
            }
            // The width is the screen width in pixels times four fifths, truncated; for example
            // 1080 * 4 / 5 = 864. The height wraps the content.
            dialog.setContentView(root, new ViewGroup.LayoutParams(
                    context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Returns the shown dialog so that the caller can dismiss it later.
         */
        public PPwAlertDialog show() {
            PPwAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private static void setText(TextView tv, CharSequence text) {
            tv.setText(text);
            // TextUtils.isEmpty treats both null and zero-length text as empty, and empty text
            // hides the view.
            tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        /**
         * A button with no listener just closes the dialog.
         */
        private static void bindButton(final PPwAlertDialog dialog, TextView button, CharSequence text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            setText(button, text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A supplied listener replaces the default dismiss. The listener must dismiss
                    // the dialog itself if the dialog should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
