/*
 * Stand-in for androidx.appcompat's AlertDialog (not served here): a platform AlertDialog built
 * by a builder that hands each call to android.app.AlertDialog.Builder. It is a Dialog, as
 * androidx's is, whose window is the platform dialog's.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

/**
 * Unlike androidx, whose AlertDialog extends AppCompatDialog, this is a platform AlertDialog that
 * wraps a second one built by the platform Builder. Show, dismiss, cancel, getButton and the
 * window go to the wrapped dialog, while any method not overridden here acts on this outer dialog,
 * which is never shown.
 */
public class AlertDialog extends android.app.AlertDialog {

    private final android.app.AlertDialog dialog;

    protected AlertDialog(android.app.AlertDialog dialog) {
        super(dialog.getContext());
        this.dialog = dialog;
    }

    /** The platform dialog's window (its own while it is being made). */
    @Override
    public Window getWindow() {
        return dialog == null ? super.getWindow() : dialog.getWindow();
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    @Override
    public android.widget.Button getButton(int whichButton) {
        return dialog.getButton(whichButton);
    }

    public static class Builder {

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Context getContext() {
            return builder.getContext();
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setView(android.view.View view) {
            builder.setView(view);
            return this;
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        public Builder setView(int layoutResId) {
            builder.setView(layoutResId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            builder.setOnDismissListener(listener);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(builder.create());
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
