/*
 * Defines a loading dialog. Its Builder collects a message and two cancel flags, and create()
 * inflates the loading layout and applies them through BaseDialog's chained setters.
 */
package com.fentaren.android.jinqu.shell.widget;

import android.content.Context;

import com.fentaren.android.jinqu.R;
import com.fentaren.android.jinqu.shell.base.BaseDialog;

/**
 * A spinner with a message, built on BaseDialog.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both cancel flags default to true, so a dialog built without calling the setters can be
         * dismissed with back and with a touch outside it.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        /**
         * Each call builds a new dialog from the current field values and does not show it. A
         * message that was never set reaches setText as null.
         */
        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.contentView(R.layout.jqyy_dialog_loading)
                    .setText(R.id.tv_message, message)
                    .cancelable(cancelable)
                    .canceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
