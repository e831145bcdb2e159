/*
 * Shows a two-button confirmation dialog built from the view_program_list_alert layout. The
 * constructors first inflate the layout and bind its text views, then attach one shared click
 * handler to the cancel and sure texts. Tapping cancel only dismisses the dialog. Tapping sure
 * first calls the registered OnAlertClickedListener, if there is one, and then dismisses. Colors
 * and text sizes can be changed after construction by passing a ProgramListAlertLayoutParams; its
 * fields start at -1 and are applied only where a caller has changed them.
 */
package com.huawei.android.mediawork.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;

public class ProgramListAlertView extends Dialog {

    private String TAG = "ProgramListAlertView";

    private Context ctx;

    /**
     * One handler serves both cancelT and sureT and tells them apart by comparing the clicked
     * view's id with each TextView's id.
     */
    private View.OnClickListener clickListener;

    /**
     * Set through setListener and may stay null; the handler checks for null, so with no listener
     * the sure button only dismisses the dialog.
     */
    private OnAlertClickedListener listener;

    private RelativeLayout contentView;

    private MaterialRippleLayout cancelContentView;

    private MaterialRippleLayout sureContentView;

    private TextView mainTitleT;

    private TextView descriptionT;

    private TextView cancelT;

    private TextView sureT;

    /**
     * Inflates the layout and attaches the handlers but sets no text, so the four labels keep
     * whatever the inflated layout gives them.
     */
    public ProgramListAlertView(Context context, int theme) {
        super(context, theme);
        loadContent();
        addListener();
    }

    /**
     * Uses the fixed program_list_alert_style theme. The setText calls must come after
     * loadContent, because the TextView fields stay null until that method has looked them up.
     */
    public ProgramListAlertView(Context context, String mainTitle, String description, String cancel, String sure) {
        super(context, R.style.program_list_alert_style);
        loadContent();
        addListener();
        mainTitleT.setText(mainTitle);
        descriptionT.setText(description);
        cancelT.setText(cancel);
        sureT.setText(sure);
    }

    /**
     * Applies only the values that differ from the -1 marker, so fields the caller never set leave
     * the inflated styling alone. Example: a params object where only setSureTextSize(18f) was
     * called gives getSureTextSize() 18, which differs from -1, so sureT gets size 18 in scaled
     * pixels. Every other getter returns -1 and is skipped.
     */
    public void setLayoutParamters(ProgramListAlertLayoutParams paramters) {
        int defaultColor = paramters.getDefaultColor();
        int defaultTextSize = paramters.getDefaultColor();
        if (paramters.getMainTextColor() != defaultColor) {
            mainTitleT.setTextColor(paramters.getMainTextColor());
        }
        if (paramters.getMainTextSize() != defaultTextSize) {
            mainTitleT.setTextSize(paramters.getMainTextSize());
        }
        if (paramters.getDescriptionTextColor() != defaultColor) {
            descriptionT.setTextColor(paramters.getDescriptionTextColor());
        }
        if (paramters.getDescriptionTextSize() != defaultTextSize) {
            descriptionT.setTextSize(paramters.getDescriptionTextSize());
        }
        if (paramters.getCancelTextColor() != defaultColor) {
            cancelT.setTextColor(paramters.getCancelTextColor());
        }
        if (paramters.getCancelTextSize() != defaultTextSize) {
            cancelT.setTextSize(paramters.getCancelTextSize());
        }
        if (paramters.getSureTextColor() != defaultColor) {
            sureT.setTextColor(paramters.getSureTextColor());
        }
        if (paramters.getSureTextSize() != defaultTextSize) {
            sureT.setTextSize(paramters.getSureTextSize());
        }
    }

    /**
     * Replaces any earlier listener. Passing null makes the sure button behave like cancel, apart
     * from the log line.
     */
    public void setListener(OnAlertClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before addListener and before any setText call, since both read the fields filled
     * here. Inside the method, setContentView has to come first so that findViewById can find the
     * inflated views.
     */
    private void loadContent() {
        setContentView(R.layout.view_program_list_alert);
        mainTitleT = (TextView) this.findViewById(R.id.mainTitle);
        descriptionT = (TextView) this.findViewById(R.id.description);
        cancelT = (TextView) this.findViewById(R.id.cancel);
        cancelT.setHighlightColor(Color.parseColor("#ffff0000"));
        sureT = (TextView) this.findViewById(R.id.sure);
        cancelContentView = (MaterialRippleLayout) this.findViewById(R.id.cancelContentView);
        sureContentView = (MaterialRippleLayout) this.findViewById(R.id.sureContentView);
    }

    private void addListener() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick " + v.getId());
                if (v.getId() == cancelT.getId()) {
                    ProgramListAlertView.this.dismiss();
                }
                if (v.getId() == sureT.getId()) {
                    // The listener is called before dismiss, and dismiss runs whether or not a
                    // listener is set.
                    if (listener != null) {
                        listener.onSureClicked();
                    }
                    ProgramListAlertView.this.dismiss();
                }
            }
        };
        cancelT.setOnClickListener(clickListener);
        sureT.setOnClickListener(clickListener);
    }

    /**
     * Only the sure button reports back to the caller; cancel simply closes the dialog.
     */
    public interface OnAlertClickedListener {
        public void onSureClicked();
    }

    /**
     * A non-static inner class, so it can only be created through an existing dialog instance, for
     * example dialog.new ProgramListAlertLayoutParams(). It holds optional overrides that
     * setLayoutParamters reads.
     */
    public class ProgramListAlertLayoutParams {

        /**
         * -1 is the "unset" marker that setLayoutParamters compares against. Because -1 is also
         * the int value of opaque white (0xFFFFFFFF), passing white to a color setter counts as
         * unset and leaves that color unchanged.
         */
        private int defaultColor = -1;

        private float defaultTextSize = -1;

        /**
         * Field initializers run in declaration order, so these fields copy the -1 defaults
         * declared just above them.
         */
        private float mainTextSize = defaultTextSize;

        private int mainTextColor = defaultColor;

        private float descriptionTextSize = defaultTextSize;

        private int descriptionTextColor = defaultColor;

        private float cancelTextSize = defaultTextSize;

        private int cancelTextColor = defaultColor;

        private float sureTextSize = defaultTextSize;

        private int sureTextColor = defaultColor;

        public int getDefaultColor() {
            return defaultColor;
        }

        public float getDefaultTextSize() {
            return defaultTextSize;
        }

        public void setCancelTextColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
        }

        public void setCancelTextSize(float cancelTextSize) {
            this.cancelTextSize = cancelTextSize;
        }

        public void setDescriptionTextColor(int descriptionTextColor) {
            this.descriptionTextColor = descriptionTextColor;
        }

        public void setDescriptionTextSize(float descriptionTextSize) {
            this.descriptionTextSize = descriptionTextSize;
        }

        public void setMainTextColor(int mainTextColor) {
            this.mainTextColor = mainTextColor;
        }

        public void setMainTextSize(float mainTextSize) {
            this.mainTextSize = mainTextSize;
        }

        public void setSureTextColor(int sureTextColor) {
            this.sureTextColor = sureTextColor;
        }

        public void setSureTextSize(float sureTextSize) {
            this.sureTextSize = sureTextSize;
        }

        public float getCancelTextSize() {
            return cancelTextSize;
        }

        public float getDescriptionTextSize() {
            return descriptionTextSize;
        }

        public float getMainTextSize() {
            return mainTextSize;
        }

        public float getSureTextSize() {
            return sureTextSize;
        }

        public int getCancelTextColor() {
            return cancelTextColor;
        }

        public int getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public int getMainTextColor() {
            return mainTextColor;
        }

        public int getSureTextColor() {
            return sureTextColor;
        }
    }
}
