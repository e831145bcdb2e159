/*
 * Adds in-app version updating, a debug server/player settings dialog and a region chooser on top
 * of BaseActivity. The commonUpdateListener is registered with VersionManager in onResume and
 * removed in onPause; it turns update events into UI message codes that handleUiMessage acts on by
 * showing the update prompt, installing, reporting failure or moving the download bar. Dialog
 * buttons then post processing codes that handleProMessage turns into VersionManager calls, a
 * library config reload through MediaworkApp.changeLibConfig, or an operation-log upload. Both
 * settings dialogs write to ConfigManager and share the isDebugSettingChanged flag, which decides
 * whether a config reload is posted and is cleared after each confirm.
 */
package com.huawei.android.mediawork.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.android.mediawork.adapter.UsedUrlAdapter;
import com.huawei.android.mediawork.app.MediaworkApp;
import com.huawei.android.mediawork.constant.RequestConstant;
import com.huawei.android.mediawork.service.UpdateVersionService;
import com.huawei.android.mediawork.view.CommonProgressDialog;
import com.huawei.android.mediawork.view.widget.DownLoadProgressDialog;
import com.huawei.android.mediawork.view.widget.HWConfirmDialog;
import com.huawei.android.mediawork.view.widget.HWConfirmDialog.OnDialogCancelListener;
import com.huawei.android.mediawork.view.widget.HWConfirmDialog.OnDialogConfirmListener;
import com.huawei.mediawork.business.manager.NetTrafficManager;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.tools.DeviceMessageReader;
import com.huawei.mediawork.core.update.OnVersionUpdateListener;
import com.huawei.mediawork.core.update.VersionManager;
import com.huawei.mediawork.data.LibVersion;
import com.huawei.mediawork.lib.tools.NetworkUtils;
import com.huawei.mediawork.login.LoginManager;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.Base.BaseActivity;
import com.huawei.videolibrary.manager.ConfigManager;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.platformCommon.mediawork.lib.tools.Log;
import com.huawei.videolibrary.util.IPUtil;
import com.huawei.videolibrary.util.StringUtil;

import java.util.List;
import java.util.Map;

public class MediaworkBaseActivity extends BaseActivity {
    /**
     * Log tag passed to the DebugLog and Log calls throughout this class.
     */
    private static final String TAG = "Mediawork.BaseActivity";

    // 使用版本升级的通知 -- 下载
    private Notification downloadNotifi;

    private final int NOTIF_ID = 4523;

    /**
     * Item id for the options menu, based on Menu.FIRST and matched in onOptionsItemSelected to
     * open the debug dialog.
     */
    private static final int DEBUG_SETTING_ID = Menu.FIRST;

    /**
     * Second menu item id, one above the debug item; it opens the region chooser.
     */
    private static final int SYSTEM_SETTING_ID = Menu.FIRST + 1;

    protected LayoutInflater mInflater;

    /**
     * Built lazily by the first showDebugDialog call and reused after that, so its views and
     * listeners are set up only once.
     */
    private Dialog debugDlg;

    /**
     * Built lazily by the first showSystemDialog call and kept for later openings.
     */
    private Dialog systemDlg;

    /**
     * Set by either dialog's confirm handler when a saved value really changed; it decides whether
     * a config reload is posted and is reset to false at the end of every successful confirm.
     */
    private Boolean isDebugSettingChanged = false;

    /**
     * IP last read from or saved to "sever_url"; on submit the typed IP is compared with it to
     * detect a change.
     */
    private String orgIP = "";

    /**
     * Port last read from or saved to "sever_url", compared the same way as orgIP.
     */
    private String orgPort = "";

    /**
     * Bound only when showForceUpdateDialog runs; until then it is null and progress messages are
     * dropped by the null check in handleUiMessage.
     */
    private ProgressBar mDownloadProgress;

    /**
     * Percentage label bound together with mDownloadProgress and updated with it.
     */
    private TextView mDownloadText;

    /**
     * Callback given to showDebugDialog; it runs from handleUiMessage only after a changed server
     * address has been applied through the config reload.
     */
    public static interface OnDialogConfirm {
        void onConfirm();
    }

    /**
     * Message codes named MSG_UI_ are handled in handleUiMessage, and those named MSG_PROC_ in
     * handleProMessage; each pair of switch statements must use the same constants as the code
     * that posts them.
     */
    private static final int MSG_UI_SHOW_VERSION_UPDATE_DLG = 513;

    private static final int MSG_UI_SHOW_VERSION_INSTALL_DLG = 514;

    /**
     * Protected so subclasses can post the update-failed toast themselves.
     */
    protected static final int MSG_UI_SHOW_UPDATE_FAIL_DLG = 515;

    /**
     * Protected for subclasses; msg.obj must be a Map holding "Module" and "secondModule" entries
     * for the log upload.
     */
    protected static final int MSG_PROC_SUBMIT_LOG = 770;

    /**
     * Handled by showing the traffic alert, but only when Wi-Fi is not connected at the moment the
     * message is handled.
     */
    private static final int MSG_UI_TRAFFIC_ALERT = 769;

    private static final int MSG_PROC_CANCEL_UPDATE = 257;

    private static final int MSG_PROC_DO_UPDATE = 258;

    private static final int MSG_PROC_DO_DOWNLOAD = 261;

    private static final int MSG_UI_AFTER_CHANGE_SERVERPATH_CONFIG = 517;

    private static final int MSG_PROC_CHANGE_SERVERPATH_CONFIG = 259;

    private static final int MSG_UI_UPDATE_DOWNLOAD_PROGRESS = 518;

    private static final int MSG_PROC_CHANGE_PLATFORM_CONFIG = 260;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logs the lifecycle step, then defers wholly to BaseActivity.
        DebugLog.i(TAG, "onCreate");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Logging only; startup work is left to BaseActivity.
        DebugLog.i(TAG, "onStart");

        super.onStart();
    }

    @Override
    protected void onStop() {
        // Logging only before the base class stops.
        DebugLog.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected boolean handleProMessage(Message msg) {
        // The base class gets the message first; the switch below runs only when it returns false,
        // and the returned value tells the caller whether the message was consumed.
        DebugLog.d(TAG, "handleProMessage");
        boolean isHandled = true;
        if (!super.handleProMessage(msg)) {
            switch (msg.what) {
                case MSG_PROC_CANCEL_UPDATE:
                    // A message without a LibVersion is ignored, so no cancel reaches
                    // VersionManager.
                    if (msg.obj != null) {
                        LibVersion versionInfo = (LibVersion) msg.obj;
                        VersionManager.getInstance(MediaworkBaseActivity.this)
                                .cancelUpdate(versionInfo);
                    }
                    break;
                // Posted by the confirm button of the update prompt; VersionManager then starts
                // the update, which in turn raises onDownLoadStart on the listener.
                case MSG_PROC_DO_UPDATE:
                    if (msg.obj != null) {
                        DebugLog.d(TAG, "msg.what = MSG_PROC_DO_UPDATE");
                        LibVersion versionInfo = (LibVersion) msg.obj;
                        VersionManager.getInstance(getThis()).doUpdate(
                                versionInfo);
                    }
                    break;
                // Posted from onDownLoadStart for forced updates, at the same moment the progress
                // dialog opens, so the download runs while the dialog waits for
                // OnDownloadFinished.
                case MSG_PROC_DO_DOWNLOAD:// 强制下载
                    if (msg.obj != null) {
                        DebugLog.d(TAG, "msg.what = MSG_PROC_DO_DOWNLOAD");
                        LibVersion versionInfo = (LibVersion) msg.obj;
                        VersionManager.getInstance(getThis()).doDownLoad(
                                versionInfo);
                    }
                    // Reports false after starting the download, so the caller treats this code as
                    // not handled.
                    isHandled = false;
                    break;
                // Reloads library config first, then passes msg.obj (the OnDialogConfirm) on as a
                // UI message so the callback runs only after the new server path is in place.
                case MSG_PROC_CHANGE_SERVERPATH_CONFIG:
                    MediaworkApp.changeLibConfig();
                    sendUiMessage(MSG_UI_AFTER_CHANGE_SERVERPATH_CONFIG, 0, 0, msg.obj);
                    break;
                // Posted by the region chooser; it only reloads config, with no callback.
                case MSG_PROC_CHANGE_PLATFORM_CONFIG:
                    MediaworkApp.changeLibConfig();
                    break;
                case MSG_PROC_SUBMIT_LOG:
                    if (null != msg.obj) {
                        // Unchecked cast of msg.obj; the upload sends both the current and the
                        // latest user name, plus the app version code and the device id.
                        Map<String, String> logTypeMap = (Map) msg.obj;
                        try {
                            CloudClientFactory.getCloudClient().SubmitOperationLog(
                                    LoginManager.getInstance().getUserInfo().getUserName(),
                                    logTypeMap.get("Module"),
                                    logTypeMap.get("secondModule"),
                                    DeviceMessageReader.getVersionCode(getThis()),
                                    LoginManager.getInstance().getLatestUserInfo().getUserName(),
                                    DeviceMessageReader.getDeviceID(getThis()));
                        } catch (EpgHttpException e) {
                            e.printStackTrace();
                        }
                    }
                    isHandled = false;
                    break;

                default:
                    isHandled = false;
                    break;
            }
            return isHandled;

        }
        return true;
    }

    @Override
    protected boolean handleUiMessage(Message msg) {
        // Same order as handleProMessage: BaseActivity first, then this switch, returning whether
        // the code was recognised.
        boolean isHandled = true;
        if (!super.handleUiMessage(msg)) {
            switch (msg.what) {
                case MSG_UI_SHOW_VERSION_UPDATE_DLG:
                    if (msg.obj != null) {
                        DebugLog.d(TAG, "MSG_UI_SHOW_VERSION_UPDATE_DLG");
                        LibVersion versionInfo = (LibVersion) msg.obj;
                        // Builds and shows the update prompt; forced updates get a dialog that
                        // cannot be dismissed.
                        showVersionUpdateDlg(versionInfo);
                    }
                    break;
                case MSG_UI_SHOW_VERSION_INSTALL_DLG:
                    if (msg.obj != null) {
                        LibVersion versionInfo = (LibVersion) msg.obj;
                        // Installs at once through VersionManager; no dialog is built in this
                        // branch.
                        VersionManager.getInstance(getThis()).installNewVersion(
                                versionInfo);
                    }
                    break;
                case MSG_UI_SHOW_UPDATE_FAIL_DLG:
                    showToast(R.string.update_fail);
                    break;
                case MSG_UI_TRAFFIC_ALERT:
                    // The alert is skipped whenever Wi-Fi is connected, so only mobile-data users
                    // see it.
                    boolean isWifiConnected = NetworkUtils
                            .isWifiConnected(MediaworkBaseActivity.this);
                    if (!isWifiConnected) {
                        showTrafficAlertDlg();
                    }
                    break;
                case MSG_UI_UPDATE_DOWNLOAD_PROGRESS:
                    // arg1 carries the download percentage; for example arg1 = 42 sets the bar to
                    // 42 and the label to "42%".
                    if (null != mDownloadProgress) {
                        mDownloadProgress.setProgress(msg.arg1);
                        mDownloadText.setText(msg.arg1 + "%");
                    }
                    break;
                case MSG_UI_AFTER_CHANGE_SERVERPATH_CONFIG:
                    Log.D(TAG, "handleUiMessage isDebugSettingChanged :"
                            + isDebugSettingChanged);
                    // msg.obj is the callback handed to showDebugDialog; it is null when the
                    // dialog was opened from the menu, and then nothing runs.
                    OnDialogConfirm dialogCallback = (OnDialogConfirm) msg.obj;
                    if (dialogCallback != null) {
                        dialogCallback.onConfirm();
                    }
                    break;
                default:
                    isHandled = false;
                    break;
            }
            return isHandled;

        }
        return true;

    }

    /**
     * 显示加载框
     * 
     * @param isCanceledOnTouchOutside 为true，点击进度框以外的区域，进度框消失；
     * @param isShow 为true，立即显示
     * @return
     */
    public ProgressDialog showProgressDialog(String info, boolean isCanceledOnTouchOutside,
            boolean isShow) {

        // Creates a new dialog on every call with the ott_process_dialog style; the info text is
        // applied only when non-empty, and the dialog is returned even when not shown so the
        // caller can show it later or close it with closeDialog.
        CommonProgressDialog commonProgressDialog = new CommonProgressDialog(this,
                R.style.ott_process_dialog);

        commonProgressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        if (StringUtil.isNotEmpty(info)) {// 设置内容
            commonProgressDialog.setInfo(info);
        }
        if (isShow) {// 立即显示
            commonProgressDialog.show();
        }
        return commonProgressDialog;

    }

    /**
     * 显示提示框
     * 
     * @param isFinishing 为true 立刻显示提示框
     * @return
     */
    private HWConfirmDialog showHWConfirmDialog(String mainTips, String SubTips, String confirmInfo,
            String cancelInfo, boolean isFinishing, boolean isforceUpdate,
            OnDialogConfirmListener onDialogConfirmListener,
            OnDialogCancelListener onDialogCancelListener) {

        // Builds a confirm dialog with the given texts and listeners and returns it. A forced
        // update swallows the back key, disables the cancel button and ignores outside touches,
        // which leaves confirm as the only way out; otherwise cancel is enabled. The isFinishing
        // parameter must be true for the dialog to be shown, and even then it is shown only while
        // Activity.isFinishing() is false.
        HWConfirmDialog hwConfirmDialog = new HWConfirmDialog(getThis(),
                R.style.program_list_alert_style);
        hwConfirmDialog.getMainTipsTextView().setText(mainTips);
        hwConfirmDialog.getSubTipsTextView().setText(SubTips);

        hwConfirmDialog.setDialogConfirmListener(onDialogConfirmListener);
        hwConfirmDialog.setDialogCancelListener(onDialogCancelListener);

        hwConfirmDialog.getConfirmBtn().setText(confirmInfo);
        hwConfirmDialog.getCancelBtn().setText(cancelInfo);

        if (!isforceUpdate) {
            hwConfirmDialog.enableCancelBtn(true);
        }
        else {
            hwConfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key, so the dialog stays open; every other
                    // key is passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            hwConfirmDialog.enableCancelBtn(false);
            hwConfirmDialog.setCanceledOnTouchOutside(false);
        }

        // Sub tips are enabled for every dialog, so the second text line is always visible.
        hwConfirmDialog.enableSubTips(true);

        // The call without arguments is Activity.isFinishing(); both callers in this class pass
        // true as the flag, so showing depends on the activity not finishing.
        if (!isFinishing()&&isFinishing) {
            hwConfirmDialog.show();
        }
        return hwConfirmDialog;

    }

    private void showForceUpdateDialog(final LibVersion versionInfo) {
        // Opens a download dialog that blocks the screen for a forced update. The title is the
        // download label followed by the version name, and the dialog closes only when
        // VersionManager reports the download finished.
        final DownLoadProgressDialog downLoadProgressDialog = new DownLoadProgressDialog(
                getThis(), R.style.program_list_alert_style);

        downLoadProgressDialog.getMainTipsTextView().setText(
                getString(R.string.download_version) + versionInfo.getVersionName());

        // These fields let MSG_UI_UPDATE_DOWNLOAD_PROGRESS reach the views of this dialog.
        mDownloadProgress = downLoadProgressDialog.getProgressBar();
        mDownloadText = downLoadProgressDialog.getProgressText();

        VersionManager.DownloadListener downloadListener = new VersionManager.DownloadListener() {

            @Override
            public void OnDownload(int size, LibVersion versionInfo) {
                DebugLog.d(TAG, "showForceUpdateDialog OnDownload : " + size);
                // size goes into arg1 and is shown as a percentage, so VersionManager is expected
                // to report 0 to 100 here.
                sendUiMessage(MSG_UI_UPDATE_DOWNLOAD_PROGRESS, size, 0, versionInfo);
            }

            @Override
            public void OnDownloadFinished() {
                // Installs the LibVersion captured by showForceUpdateDialog, then closes the
                // dialog.
                VersionManager.getInstance(getThis()).installNewVersion(
                        versionInfo);
                downLoadProgressDialog.dismiss();
            }
        };
        // The listener is registered before the dialog is shown, so progress from the start of the
        // download is delivered.
        VersionManager.getInstance(getThis()).setOnDownLoadListener(downloadListener);

        downLoadProgressDialog.setCanceledOnTouchOutside(false);

        downLoadProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed, and outside touches are disabled above, so the user
                // cannot leave the download dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        downLoadProgressDialog.show();
    }

    public void closeDialog(Dialog dialog) {
        // Accepts null and dialogs already hidden, so callers need no checks of their own.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds two items to whatever the base class created; returning true makes the menu
        // display.
        super.onCreateOptionsMenu(menu);
        menu.add(0, DEBUG_SETTING_ID, 0, "Debug Setting");
        menu.add(0, SYSTEM_SETTING_ID, 1, "Language Choose");
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids this class does not know, after calling the
        // base class.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case DEBUG_SETTING_ID:
                // A null callback means nothing extra runs after a server-path reload.
                showDebugDialog(null);
                break;
            case SYSTEM_SETTING_ID:
                showSystemDialog();
                break;
        }
        return true;
    }

    /**
     * 功能说明：showDebugDialog
     * 
     * @param callback 设置内容监听
     */
    public void showDebugDialog(OnDialogConfirm callback) {
        // Lazily builds the debug dialog and shows it. setDebugDlg runs only while building, so
        // the callback from the first call is the one wired in and later arguments are not used.
        if (debugDlg == null) {
            debugDlg = new Dialog(this, R.style.debug_dialog);
            View debugView = View.inflate(this, R.layout.dialog_debug, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            debugDlg.addContentView(debugView, params);
            debugDlg.setTitle(R.string.debug_setting);
            setDebugDlg(callback);
        }
        debugDlg.show();
    }

    private void showSystemDialog() {
        // Built on first use; initSystemDlg preselects the region and sets up the buttons once.
        if (systemDlg == null) {
            systemDlg = new Dialog(this, R.style.debug_dialog);
            View debugView = View.inflate(this, R.layout.dialog_system_choose, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            systemDlg.addContentView(debugView, params);
            systemDlg.setTitle("Language Choose");
            initSystemDlg();
        }
        systemDlg.show();

    }

    private void initSystemDlg() {
        // The selection is read from "setting_area", with RequestConstant's default when unset.
        final RadioGroup areaGroup = (RadioGroup) systemDlg.findViewById(R.id.setting_area_choose);
        Button btn_ok = (Button) systemDlg.findViewById(R.id.setting_ok);
        Button btn_cel = (Button) systemDlg.findViewById(R.id.setting_cancel);
        RadioButton btn_china = (RadioButton) systemDlg.findViewById(R.id.setting_area_china);
        RadioButton btn_middle = (RadioButton) systemDlg.findViewById(R.id.setting_area_middleeast);

        String area = ConfigManager.get(this.getApplicationContext(), "setting_area",
                RequestConstant.getDefaultAreaSetting());
        // Only the exact string "China" selects the China button; any other stored value selects
        // Middle East.
        if (area.equals("China")) {
            areaGroup.check(R.id.setting_area_china);
        }
        else {
            areaGroup.check(R.id.setting_area_middleeast);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When China is picked, it writes only if the stored area is not already China,
                // setting "setting_area" to China and "setting_system" to OTT_ZH.
                if (areaGroup.getCheckedRadioButtonId() == R.id.setting_area_china) {
                    DebugLog.i("BaseActivity", "check china");
                    String area = ConfigManager.get(MediaworkBaseActivity.this
                            .getApplicationContext(), "setting_area",
                            RequestConstant.getDefaultAreaSetting());
                    if (!area.equals("China")) {
                        ConfigManager.set(MediaworkBaseActivity.this.getApplicationContext(),
                                "setting_area", "China");
                        DebugLog.i("BaseActivity", "check ott");
                        ConfigManager.set(MediaworkBaseActivity.this.getApplicationContext(),
                                "setting_system", "OTT_ZH");
                        isDebugSettingChanged = true;
                    }

                }
                else {
                    DebugLog.i("BaseActivity", "check middle east");
                    String area = ConfigManager.get(MediaworkBaseActivity.this
                            .getApplicationContext(), "setting_area",
                            RequestConstant.getDefaultAreaSetting());
                    // Writes only when the stored area is China; the later set calls overwrite the
                    // earlier ones, so the final values are "setting_area" MiddleEast and
                    // "setting_system" OTT_EN.
                    if (area.equals("China")) {
                        ConfigManager.set(MediaworkBaseActivity.this.getApplicationContext(),
                                "setting_area", "China");
                        DebugLog.i("BaseActivity", "check ott");
                        ConfigManager.set(MediaworkBaseActivity.this.getApplicationContext(),
                                "setting_system", "OTT_ZH");
                        ConfigManager.set(MediaworkBaseActivity.this.getApplicationContext(),
                                "setting_area", "MiddleEast");
                        DebugLog.i("BaseActivity", "check otten");
                        ConfigManager.set(MediaworkBaseActivity.this.getApplicationContext(),
                                "setting_system", "OTT_EN");
                        isDebugSettingChanged = true;
                    }

                }
                // A changed region shows a re-login toast and posts a platform config reload; the
                // flag is cleared after the dialog closes so the next confirm starts fresh.
                if (isDebugSettingChanged) {
                    showToast("Config Changed, Please login agin!");
                    sendProMessage(MSG_PROC_CHANGE_PLATFORM_CONFIG, 0, 0, null);
                }
                systemDlg.dismiss();
                isDebugSettingChanged = false;
            }
        });

        btn_cel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and writes nothing.
                systemDlg.dismiss();
            }
        });

    }

    /**
     * 功能说明：setDebugDlg
     * 
     * @param mDefaultDialogListener 设置内容监听
     */
    private void setDebugDlg(final OnDialogConfirm mDefaultDialogListener) {
        // Wires the debug dialog: IP and port prefilled from "sever_url", a popup of used URLs, a
        // player override, an STB play toggle and a traffic reset button. Submit validates and
        // saves everything, and only a changed address posts a server-path reload carrying
        // mDefaultDialogListener.
        final EditText ipEt = (EditText) debugDlg.findViewById(R.id.et_server_ip);
        final EditText portEt = (EditText) debugDlg.findViewById(R.id.et_server_port);

        String url = ConfigManager.get(this.getApplicationContext(), "sever_url",
                RequestConstant.getCurServerpath());
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("http://")) {
                url = url.replace("http://", "");
            }
            String[] path = url.split(":");
            String ip = path[0];
            String port = path[1];
            // Keeps the loaded values so submit can tell whether the user edited them.
            orgIP = ip;
            orgPort = port;
            ipEt.setText(ip);
            portEt.setText(port);
        }

        View popupView = View.inflate(getApplicationContext(), R.layout.pop_debug_server_ul, null);
        final ListView containerLv = (ListView) popupView.findViewById(R.id.url_lv);
        final List<String> usedUrlList = RequestConstant.getUsedUrlList();
        containerLv.setAdapter(new UsedUrlAdapter(this.getApplicationContext(), usedUrlList));
        // Focusable popup with outside touch enabled; the background drawable is set here together
        // with setOutsideTouchable.
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        containerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                // Used-list entries are split expecting three colon-separated parts, taking index
                // 1 as IP and index 2 as port, unlike the two-part split of the stored URL above.
                String url = usedUrlList.get(position);
                String[] path = url.split(":");
                String ip = path[1];
                String port = path[2];
                ipEt.setText(ip);
                portEt.setText(port);
                DebugLog.d("DebugSetting", "click url = " + url);
                // Closes the list after a pick so the filled fields can be seen.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        View usedIpIv = debugDlg.findViewById(R.id.iv_address);
        usedIpIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the used-URL list below the IP field, and only if it is not already
                // showing.
                if (popup != null && !popup.isShowing()) {
                    popup.showAsDropDown(ipEt);
                }
            }
        });

        final CheckBox ckbUseConfigPlayer = (CheckBox) debugDlg.findViewById(R.id.ckb_use_config);
        final RadioGroup videoPlayerChooser = (RadioGroup) debugDlg
                .findViewById(R.id.rg_player_chooser);
        // The player override is read from "debug_use_config_player"; when on, the radio child at
        // the index stored in "debug_video_player" (default 0) is checked, so the saved index must
        // match the child order in the group.
        boolean isUseConfig = ConfigManager.get(getApplicationContext(),
                "debug_use_config_player", false);
        ckbUseConfigPlayer.setChecked(isUseConfig);
        if (isUseConfig) {
            videoPlayerChooser.setVisibility(View.VISIBLE);
            int preConfigPlayer = ConfigManager.get(getApplicationContext(),
                    "debug_video_player", 0);
            RadioButton rb = (RadioButton) videoPlayerChooser.getChildAt(preConfigPlayer);
            rb.setChecked(true);
        }
        else {
            videoPlayerChooser.setVisibility(View.GONE);
        }
        ckbUseConfigPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only toggles visibility; nothing is saved until submit.
                if (isChecked) {
                    videoPlayerChooser.setVisibility(View.VISIBLE);
                }
                else {
                    videoPlayerChooser.setVisibility(View.GONE);
                }
            }
        });

        View cancelBtn = debugDlg.findViewById(R.id.cancel_setting);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving; prior field edits stay in the reused dialog.
                debugDlg.dismiss();
            }
        });

        View submitBtn = debugDlg.findViewById(R.id.submit_setting);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: both fields non-empty, port numeric, IP legal. Any failure
                // shows a toast and leaves the dialog open.
                String ip = ipEt.getText().toString().trim();
                String port = portEt.getText().toString().trim();
                if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                    if (!StringUtil.isNum(port)) {
                        showToast(R.string.enter_legal_port);
                    }
                    else if (!IPUtil.isIpNumLegal(ip)) {
                        showToast(R.string.enter_valid_ip);
                    }
                    else {
                        // Comparison ignores case; the originals are updated so that submitting
                        // the same values again does not trigger another reload.
                        if (!ip.equalsIgnoreCase(orgIP)) {
                            isDebugSettingChanged = true;
                            orgIP = ip;
                        }
                        if (!port.equalsIgnoreCase(orgPort)) {
                            isDebugSettingChanged = true;
                            orgPort = port;
                        }
                        String strTemp = String.format("http://%s:%s", ip, port);
                        ConfigManager.set(getApplicationContext(), "sever_url", strTemp);

                        // Player settings are saved on every valid submit but never set
                        // isDebugSettingChanged, so only an address change causes a reload.
                        ConfigManager.set(getApplicationContext(),
                                "debug_use_config_player", ckbUseConfigPlayer.isChecked());
                        // Maps the checked button to 0 to 3 in the same order used when restoring;
                        // if none matches, index 0 is saved.
                        int checkedIndex = 0;
                        switch (videoPlayerChooser.getCheckedRadioButtonId()) {
                            case R.id.rb_sys_video_player:
                                checkedIndex = 0;
                                break;
                            case R.id.rb_pe_video_player_hard:
                                checkedIndex = 1;
                                break;
                            case R.id.rb_pe_video_player_soft:
                                checkedIndex = 2;
                                break;
                            case R.id.rb_vlc_video_player:
                                checkedIndex = 3;
                                break;
                        }
                        ConfigManager.set(getApplicationContext(), "debug_video_player",
                                checkedIndex);
                        // Posts the reload together with the callback, which returns through
                        // MSG_UI_AFTER_CHANGE_SERVERPATH_CONFIG once the config is applied.
                        if (isDebugSettingChanged == true) {
                            showToast("Config Changed, Please login agin!");
                            sendProMessage(MSG_PROC_CHANGE_SERVERPATH_CONFIG, 0, 0,
                                    mDefaultDialogListener);
                        }
                        debugDlg.dismiss();
                        isDebugSettingChanged = false;
                    }
                }
                else {
                    showToast(R.string.input_is_empty);
                }
            }
        });

        CheckBox stbCB = (CheckBox) debugDlg.findViewById(R.id.stb_play);
        // Saved at once on each toggle, defaulting to true, independent of the submit button.
        stbCB.setChecked(ConfigManager.get(getApplicationContext(), "debug_stb_play", true));
        stbCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigManager.set(getApplicationContext(), "debug_stb_play", isChecked);
            }
        });

        // clear flow data
        Button clearFlow = (Button) debugDlg.findViewById(R.id.clear_flow);
        // Resets the current user's traffic figures through NetTrafficManager, then sends the
        // "action_cancel_order_success" broadcast.
        clearFlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset the current user's traffic statistics
                NetTrafficManager.getInstance(getApplicationContext()).resetUserTraffic(
                        LoginManager.getInstance().getUserInfo(), null);
                // broadcast the order cancellation action
                Intent intent = new Intent();
                intent.setAction("action_cancel_order_success");
                sendBroadcast(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Adds the update listener on every resume; it is paired with the removal in onPause.
        super.onResume();
        DebugLog.i(TAG, "onResume");
        VersionManager.getInstance(this).addVersionUpdateListener(commonUpdateListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the same listener instance that onResume added.
        VersionManager.getInstance(this).removeVersionUpdateListener(commonUpdateListener);
    }

    /**
     * Turns VersionManager callbacks into UI messages or service starts, so view work goes through
     * handleUiMessage instead of running in the callback.
     */
    private OnVersionUpdateListener commonUpdateListener = new OnVersionUpdateListener() {

        @Override
        public void onVersionInfoObtained(LibVersion versionInfo) {
            sendUiMessage(MSG_UI_SHOW_VERSION_UPDATE_DLG, 0, 0, versionInfo);
        }

        @Override
        public void onVersionInfoisNull() {
            // Uses the UI-thread variant of the toast, unlike the other callbacks, which post
            // messages.
            showToastOnUiThread(R.string.has_no_new_apk);
        }

        @Override
        public void onDownLoadFinished(LibVersion versionInfo) {
            VersionManager mVersionManager = VersionManager.getInstance(getApplicationContext());
            // An install is posted only when VersionManager reports that this version still needs
            // installing.
            if (mVersionManager.needInstall(versionInfo)) {
                sendUiMessage(MSG_UI_SHOW_VERSION_INSTALL_DLG, 0, 0, versionInfo);
            }
        }

        @Override
        public void onDownLoadFailed(LibVersion versionInfo) {
            sendUiMessage(MSG_UI_SHOW_UPDATE_FAIL_DLG, 0, 0, versionInfo);
        }

        @Override
        public void onDownLoadStart(LibVersion versionInfo) {
            // forceUpdate == 1 downloads inside the activity behind the blocking dialog; any other
            // value starts UpdateVersionService with a fixed action and the LibVersion as an
            // extra.
            if (versionInfo.getForceUpdate() == 1) {
                sendProMessage(MSG_PROC_DO_DOWNLOAD, 0, 0, versionInfo);// 强制下载
                showForceUpdateDialog(versionInfo);
            }
            else {
                Intent intent = new Intent(getThis(), UpdateVersionService.class);
                intent.setAction("com.huawei.android.mediawork.service.action.UPDATEVERSION");
                intent.putExtra("com.huawei.android.mediawork.VersionInfo", versionInfo);
                getThis().startService(intent);
            }
        }
    };

    /**
     * 功能说明：showVersionUpdateDlg
     * 
     * @param versionInfo
     */
    public void showVersionUpdateDlg(final LibVersion versionInfo) {
        // 判断是否 需要强制更新
        int forceUpdate = versionInfo.getForceUpdate();
        // forceUpdate == 1 makes the prompt impossible to dismiss. Confirm posts
        // MSG_PROC_DO_UPDATE and cancel posts MSG_PROC_CANCEL_UPDATE, each carrying versionInfo
        // for handleProMessage.
        showHWConfirmDialog(getString(R.string.update_info), versionInfo.getInfo(),
                getString(R.string.update_yes), getString(R.string.update_no), true,
                forceUpdate == 1, new OnDialogConfirmListener() {

                    @Override
                    public void onConfirmBtnClick() {
                        DebugLog.d(TAG, "onConfirmBtnClick, versionInfo = "
                                + versionInfo.toString());
                        sendProMessage(MSG_PROC_DO_UPDATE, 0, 0, versionInfo);
                    }
                }, new OnDialogCancelListener() {

                    @Override
                    public void onCancelBtnClick() {
                        DebugLog.d(TAG, "onCancelBtnClick");
                        sendProMessage(MSG_PROC_CANCEL_UPDATE, 0, 0, versionInfo);
                    }
                });
    }

    /**
     * 功能说明：showTrafficAlertDlg 流量提醒
     */
    public void showTrafficAlertDlg() {
        // Cancellable alert whose two buttons only log; choosing either changes no setting.
        showHWConfirmDialog(getString(R.string.traffic_Alert_title),
                getString(R.string.traffic_Alert_hint), getString(R.string.update_yes),
                getString(R.string.update_no), true, false, new OnDialogConfirmListener() {

                    @Override
                    public void onConfirmBtnClick() {
                        DebugLog.d(TAG, "onConfirmBtnClick");
                    }
                }, new OnDialogCancelListener() {

                    @Override
                    public void onCancelBtnClick() {
                        DebugLog.d(TAG, "onCancelBtnClick");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Logging only after the base class has torn down.
        super.onDestroy();
        DebugLog.i(TAG, "onDestroy");
    }
}
