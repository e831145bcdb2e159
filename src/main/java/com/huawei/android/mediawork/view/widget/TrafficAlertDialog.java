/*
 * Builds a themed alert dialog with up to two buttons from a layout. The Builder collects the
 * title, the message and each button's text and listener, and create inflates the layout and wires
 * the buttons. Each create call returns a new dialog.
 */
package com.huawei.android.mediawork.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.android.mediawork.R;

/**
 * 流量提醒对话框：标题、提示和确定/取消两个按钮。Either button closes the dialog after its
 * listener, if any, has run.
 */
public class TrafficAlertDialog extends Dialog {

    public TrafficAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters return the builder for chaining; nothing is built until create is called.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * String resource IDs; 0, the default, hides the button.
         */
        private int positiveTextId;
        private int negativeTextId;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A null listener still leaves a working button that only dismisses the dialog.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveTextId = textId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeTextId = textId;
            this.negativeListener = listener;
            return this;
        }

        public TrafficAlertDialog create() {
            // Theme and layout come from resources; the layout must contain the title, message and
            // both button IDs.
            final TrafficAlertDialog dialog = new TrafficAlertDialog(context, R.style.TrafficAlertDialog);
            View layout = View.inflate(context, R.layout.dialog_traffic_alert, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveTextId,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeTextId,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /** A button without text stays hidden. */
        private void bindButton(final TrafficAlertDialog dialog, Button button, int textId,
                final DialogInterface.OnClickListener listener, final int which) {
            // Example: if setPositiveButton is never called, positiveTextId stays 0 and only the
            // negative button shows.
            if (textId == 0) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(textId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener receives this dialog and BUTTON_POSITIVE or
                        // BUTTON_NEGATIVE, and it runs before dismiss while the dialog is still
                        // showing.
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
