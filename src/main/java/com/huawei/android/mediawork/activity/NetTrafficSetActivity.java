/*
 * Shows a settings screen with three on/off rows: traffic reminders, the app guide and the
 * next-set option. Each row is a LinearLayout whose background image shows the current state, with
 * a close button and an open button beside it. At startup each row's state is read from storage,
 * through TrafficProductIconNameMatch for the remind and next-set rows and GuideManager under the
 * key "AppGuide" for the guide row. Each click writes the new state to storage and then repaints
 * that row. Turning off remind or next-set first asks for confirmation in a TrafficAlertDialog,
 * while every other change applies at once.
 */
package com.huawei.android.mediawork.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.util.TrafficProductIconNameMatch;
import com.huawei.android.mediawork.view.widget.TrafficAlertDialog;
import com.huawei.mediawork.manager.GuideManager;

public class NetTrafficSetActivity extends Activity {
    private ImageView mBackBtn;

    /**
     * Row whose background mirrors the stored remind state; only setRemindStatus changes it.
     */
    private LinearLayout Layout_Remind;

    private Button btn_Remind_close;

    private Button btn_Remind_open;

    private LinearLayout Layout_guide;

    private Button btn_guide_close;

    private Button btn_guide_open;

    private LinearLayout Layout_next_set;

    private Button btn_next_set_close;

    private Button btn_next_set_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initTitleBar and initControl, because their
        // findViewById lookups would otherwise return null and the following setOnClickListener
        // calls would throw.
        setContentView(R.layout.activity_net_traffic_setting);
        initTitleBar();
        initControl();
    }

    /**
     * 头部导航条
     */
    private void initTitleBar() {
        mBackBtn = (ImageView) findViewById(R.id.nav_btn_home);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseActivity();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initControl() {
        Layout_Remind = (LinearLayout) findViewById(R.id.Layout_Remind);
        btn_Remind_close = (Button) findViewById(R.id.btn_Remind_close);
        btn_Remind_open = (Button) findViewById(R.id.btn_Remind_open);
        Layout_guide = (LinearLayout) findViewById(R.id.Layout_guide);
        btn_guide_close = (Button) findViewById(R.id.btn_guide_close);
        btn_guide_open = (Button) findViewById(R.id.btn_guide_open);
        Layout_next_set = (LinearLayout) findViewById(R.id.Layout_next_set);
        btn_next_set_close = (Button) findViewById(R.id.btn_next_set_close);
        btn_next_set_open = (Button) findViewById(R.id.btn_next_set_open);

        // Paints the row from the stored value before any click, so the screen matches what was
        // saved earlier.
        setRemindStatus(TrafficProductIconNameMatch.getAlertState(this));
        btn_Remind_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Asks for confirmation only while reminders are on; if they are already off, the
                // click does nothing, with no dialog and no write.
                if (TrafficProductIconNameMatch.getAlertState(NetTrafficSetActivity.this)) {
                    TrafficAlertDialog.Builder builder = new TrafficAlertDialog.Builder(NetTrafficSetActivity.this);
                    builder.setTitle(getString(R.string.traffic_Alert_title));
                    builder.setMessage(getString(R.string.traffic_Alert_Close_hint));
                    builder.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the value before repainting, and the stored value is what the
                            // next onCreate reads back.
                            TrafficProductIconNameMatch.setAlertState(false, NetTrafficSetActivity.this);
                            setRemindStatus(false);
                        }
                    });
                    // No listener is passed, so choosing this button runs no code here and leaves
                    // both the stored state and the background unchanged.
                    builder.setNegativeButton(R.string.update_no, null);
                    builder.create().show();

                }

            }
        });

        btn_Remind_open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Turning on needs no confirmation and writes even when the state is already true.
                TrafficProductIconNameMatch.setAlertState(true, NetTrafficSetActivity.this);
                setRemindStatus(true);
            }
        });
        // The read and both writes use the same "AppGuide" key, and the key must stay identical in
        // all three places for the row to reflect what was saved.
        setGuideStatus(GuideManager.getInstance().getGuide(this, "AppGuide"));
        btn_guide_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Unlike the other two rows, turning the guide off applies at once without a
                // dialog.
                GuideManager.getInstance().setGuide(NetTrafficSetActivity.this, "AppGuide", false);
                setGuideStatus(false);
            }
        });

        btn_guide_open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GuideManager.getInstance().setGuide(NetTrafficSetActivity.this, "AppGuide", true);
                setGuideStatus(true);
            }
        });

        // The next-set row follows the same pattern as the remind row: it loads the stored state,
        // confirms only when turning off, and applies turning on directly.
        setNextSetStatus(TrafficProductIconNameMatch.getNextSetState(this));
        btn_next_set_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // As with reminders, the dialog appears only if the stored state is currently on.
                if (TrafficProductIconNameMatch.getNextSetState(NetTrafficSetActivity.this)) {
                    TrafficAlertDialog.Builder builder = new TrafficAlertDialog.Builder(NetTrafficSetActivity.this);
                    builder.setTitle(getString(R.string.traffic_Alert_title));
                    builder.setMessage(getString(R.string.Play_Next_Set_Close_hint));
                    builder.setPositiveButton(R.string.update_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TrafficProductIconNameMatch.setNextSetState(false, NetTrafficSetActivity.this);
                            setNextSetStatus(false);
                        }
                    });
                    builder.setNegativeButton(R.string.update_no, null);
                    builder.create().show();
                }

            }
        });

        btn_next_set_open.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TrafficProductIconNameMatch.setNextSetState(true, NetTrafficSetActivity.this);
                setNextSetStatus(true);
            }
        });

    }

    /**
     * 设置流量提醒状态的背景
     */
    private void setRemindStatus(boolean flag) {
        // True maps to the tixingopen drawable and false to tixingclose; all three row setters
        // share these two images, so the rows differ only in which layout they paint.
        if (flag) {
            Layout_Remind.setBackgroundResource(R.drawable.tixingopen);
        } else {
            Layout_Remind.setBackgroundResource(R.drawable.tixingclose);
        }
    }

    /**
     * 设置引导提示状态的背景
     */
    private void setGuideStatus(boolean flag) {
        if (flag) {
            Layout_guide.setBackgroundResource(R.drawable.tixingopen);
        } else {
            Layout_guide.setBackgroundResource(R.drawable.tixingclose);
        }
    }

    /**
     * 设置开关状态的背景图片
     */
    private void setNextSetStatus(boolean flag) {
        if (flag) {
            Layout_next_set.setBackgroundResource(R.drawable.tixingopen);
        } else {
            Layout_next_set.setBackgroundResource(R.drawable.tixingclose);
        }
    }

    /**
     * 关闭
     */
    private void CloseActivity() {
        // Every change is stored when its button is clicked, so closing the screen needs no extra
        // save step.
        this.finish();
    }

}
