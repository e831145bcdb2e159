/*
 * Runs the account sign-up screen: an account field, a password field and a confirmation field,
 * each with an inline prompt and a right/error icon. Typing and focus changes validate the fields
 * locally. Validation checks for empty fields, for a name already saved in the local user
 * database, and for whether the confirmation matches the password. Button clicks are queued with
 * sendProMessage, and handleProMessage runs the server calls. Resulting view changes are posted
 * back through sendUiMessage to handleUiMessage. A successful registration returns the name and
 * password to the caller as the activity result, stores the user locally and closes the screen.
 */
package com.huawei.android.mediawork.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.mediawork.R;
import com.huawei.mediawork.core.CloudClientFactory;
import com.huawei.mediawork.core.data.OperationResult;
import com.huawei.mediawork.core.ott.OTTCloudClient;
import com.huawei.mediawork.logic.UserDBUtils;
import com.huawei.mediawork.login.UserInfo;
import com.huawei.mediawork.tracelog.DebugLog;
import com.huawei.videolibrary.platformCommon.mediawork.core.http.EpgHttpException;
import com.huawei.videolibrary.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends MediaworkBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "RegisterActivity";

    /**
     * Codes handled by handleProMessage; each of the three step buttons queues one of them.
     */
    private static final int MSG_PRO_DO_REGIST_USER = 0x1702;
    private static final int MSG_PRO_DO_REGIST_CODE = 0x1701;
    private static final int MSG_PRO_DO_REGIST_QUERY = 0x1703;

    /**
     * Codes handled by handleUiMessage; senders put the prompt text in obj and, for the password
     * code, the target field in arg1.
     */
    private static final int MSG_UI_REGIST_EXIST = 0x1201;
    private static final int MSG_UI_REGIST_PROGRESS_DIALOG_START = 0x1202;
    private static final int MSG_UI_REGIST_PROGRESS_DIALOG_CLOSE = 0x1203;
    private static final int MSG_UI_REGIST_ACCOUNT_MSG = 0x1204;
    private static final int MSG_UI_REGIST_PASSWORD_MSG = 0x1205;

    private Button mBtnBack;

    private EditText mEtAccount;
    private EditText mEtPassword;
    private EditText mEtPassAgain;
    private Button mBtnCode;
    private Button mBtnNext;
    private Button mBtnQuery;

    private TextView mTvAccountPrompt;
    private TextView mTvPasswordPrompt;
    /**
     * The password and confirmation fields share this single prompt row and its text, so a message
     * about one field replaces any message about the other.
     */
    private LinearLayout mLinPasswordPrompt;
    private LinearLayout mLinAccountPrompt;
    private ImageView mIvAccount;
    private ImageView mIvPassword;
    private ImageView mIvConfirmPassword;

    /**
     * Kept so an open dialog can be closed before a new one replaces it, and closed again when
     * registration finishes.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        initEvent();
    }

    private void initViews() {

        mBtnBack = (Button) findViewById(R.id.btn_register_back);
        mEtAccount = (EditText) findViewById(R.id.et_register_user_account);
        mEtPassword = (EditText) findViewById(R.id.et_register_user_password);
        mEtPassAgain = (EditText) findViewById(R.id.et_register_user_pass_agin);
        mBtnCode = (Button) findViewById(R.id.btn_register_one_step);
        mBtnNext = (Button) findViewById(R.id.btn_register_next_step);
        mBtnQuery = (Button) findViewById(R.id.btn_register_Last_step);
        mTvAccountPrompt = (TextView) findViewById(R.id.tv_register_user_account_prompt);
        mTvPasswordPrompt = (TextView) findViewById(R.id.tv_register_user_password_prompt);
        mLinPasswordPrompt = (LinearLayout) findViewById(R.id.lin_register_password_prompt);
        mLinAccountPrompt = (LinearLayout) findViewById(R.id.lin_register_account_prompt);
        mIvAccount = (ImageView) findViewById(R.id.im_register_account);
        mIvPassword = (ImageView) findViewById(R.id.im_register_password);
        mIvConfirmPassword = (ImageView) findViewById(R.id.im_register_confirm_password);
    }

    private void initEvent() {
        mEtAccount.addTextChangedListener(new watcher(R.id.et_register_user_account));
        mEtPassword.addTextChangedListener(new watcher(R.id.et_register_user_password));
        mEtPassAgain.addTextChangedListener(new watcher(R.id.et_register_user_pass_agin));

        mEtAccount.setOnFocusChangeListener(this);
        mEtPassword.setOnFocusChangeListener(this);
        mEtPassAgain.setOnFocusChangeListener(this);

        mBtnBack.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnQuery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int actionId = v.getId();
        switch (actionId) {
            case R.id.btn_register_back:
                hideSoftInput();
                finish();
                break;
            case R.id.btn_register_one_step:
                sendProMessage(MSG_PRO_DO_REGIST_CODE, 0, 0, null);
                break;
            case R.id.btn_register_next_step:
                sendProMessage(MSG_PRO_DO_REGIST_USER, 0, 0, null);
                break;
            case R.id.btn_register_Last_step:
                sendProMessage(MSG_PRO_DO_REGIST_QUERY, 0, 0, null);
            default:
                break;
        }
    }

    @Override
    protected  boolean handleProMessage(Message msg) {
        // The base class result is ignored: every message is reported handled (true), whether or
        // not it matched a case.
        super.handleProMessage(msg);
        switch (msg.what) {
            case MSG_PRO_DO_REGIST_CODE:
                registerCode();
                break;
            case MSG_PRO_DO_REGIST_USER:
                // The keyboard is hidden before the request, so prompts shown afterwards are not
                // covered by it.
                hideSoftInput();
                registerUser();
                break;
            case MSG_PRO_DO_REGIST_QUERY:
                registerQuery();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected boolean handleUiMessage(Message msg) {
        // The base handler runs first, but its result is ignored and this method always returns
        // true.
        super.handleUiMessage(msg);
        switch (msg.what)
        {
            case MSG_UI_REGIST_EXIST:
                clearAlreadyPrompt();
                break;
            case MSG_UI_REGIST_PROGRESS_DIALOG_START:
                if (mProgressDialog != null) {
                    closeDialog(mProgressDialog);
                }
                mProgressDialog = showProgressDialog(getString(R.string.register_user_hint_loading), false, true);
                break;
            case MSG_UI_REGIST_PROGRESS_DIALOG_CLOSE:
                closeDialog(mProgressDialog);
                break;
            case MSG_UI_REGIST_ACCOUNT_MSG: {
                String accountPrompt = (String) msg.obj;
                mLinAccountPrompt.setVisibility(View.VISIBLE);
                mTvAccountPrompt.setText(accountPrompt);
                mIvAccount.setVisibility(View.VISIBLE);
                mIvAccount.setBackgroundResource(R.drawable.icon_register_input_error);
                break;
            }
            case MSG_UI_REGIST_PASSWORD_MSG: {
                String passwordPrompt = (String) msg.obj;
                // arg1 picks which icon gets the error mark: 1 marks the password field, 2 the
                // confirmation field, any other value marks neither. The prompt text is shown in
                // all cases.
                int location = msg.arg1;
                mLinPasswordPrompt.setVisibility(View.VISIBLE);
                mTvPasswordPrompt.setText(passwordPrompt);
                if (location == 1) {
                    mIvPassword.setVisibility(View.VISIBLE);
                    mIvPassword.setBackgroundResource(R.drawable.icon_register_input_error);
                }
                else if (location == 2) {
                    mIvConfirmPassword.setVisibility(View.VISIBLE);
                    mIvConfirmPassword.setBackgroundResource(R.drawable.icon_register_input_error);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Shown when the server rejects the name (code 1480). Focus moves back to the account field
     * and the cursor is placed at the end of the trimmed text, so the user can edit the name at
     * once.
     */
    private void clearAlreadyPrompt() {
        mEtAccount.setFocusable(true);
        mEtAccount.requestFocus();
        mEtAccount.setSelection(mEtAccount.getText().toString().trim().length());
        mIvAccount.setVisibility(View.VISIBLE);
        mIvAccount.setBackgroundResource(R.drawable.icon_register_input_error);
        mTvAccountPrompt.setText(R.string.register_user_account_exist);
        mLinAccountPrompt.setVisibility(View.VISIBLE);
    }

    private void registerCode() {

        OTTCloudClient client = new OTTCloudClient(CloudClientFactory.getCloudClient().getCloudClientInfo());
        try {
            client.applyRegister("10000000000", 1, "");
        } catch (EpgHttpException e) {
            e.printStackTrace();
        }
    }

    private void registerUser() {

        // All three values are trimmed, so a password of "  ab " and a confirmation of "ab" count
        // as equal.
        String strAccount = mEtAccount.getText().toString().trim();
        String userPassW1 = mEtPassword.getText().toString().trim();
        String userPassW2 = mEtPassAgain.getText().toString().trim();

        // The checks run in order and stop at the first failure: empty account, then empty
        // password (marked on field 1), then mismatch (marked on field 2). A single submit shows
        // at most one prompt.
        if (StringUtil.isEmpty(strAccount)) {
            sendUiMessage(MSG_UI_REGIST_ACCOUNT_MSG, 0, 0, getString(R.string.register_user_account_is_empty));
            return;
        }
        if (StringUtil.isEmpty(userPassW1)) {
            sendUiMessage(MSG_UI_REGIST_PASSWORD_MSG, 1, 0,
                    getString(R.string.register_user_password_prompt_password_isempty));
            return;
        }
        if (!userPassW1.equals(userPassW2)) {
            sendUiMessage(MSG_UI_REGIST_PASSWORD_MSG, 2, 0, getString(R.string.register_user_password_Inconsistent));
            return;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(strAccount);
        // The password field's text, already matched against the confirmation, goes into the request.
        userInfo.setUserPwd(userPassW1);

        OTTCloudClient ottCloudClient = new OTTCloudClient(
                CloudClientFactory.getCloudClient().getCloudClientInfo());
        try {
            OperationResult operationResult = ottCloudClient.createUser(userInfo);
            // Code 1200 is success. 1480 is answered with the "account exists" prompt. 1401 only
            // shows a failure toast. Any other code leaves the screen unchanged apart from closing
            // the dialog in finally.
            switch (operationResult.getOpCode()) {
                case 1200:
                    DebugLog.d(TAG, "regist success" + operationResult.getOpText());
                    Intent intent = new Intent();
                    // The caller receives a two-element String array under "userInfo": index 0 is
                    // the name, index 1 the password.
                    String[] msg = {userInfo.getUserName(), userInfo.getUserPwd()};
                    intent.putExtra("userInfo", msg);
                    setResult(Activity.RESULT_OK, intent);

                    // The server's op text becomes the user id. Saving the user locally makes
                    // checkRegisterName reject this name on later sign-ups.
                    userInfo.setUserId(operationResult.getOpText());
                    UserDBUtils.addUserInfo(this, userInfo);

                    // finish comes after setResult, so the caller receives RESULT_OK with the data
                    // above.
                    finish();
                    break;
                case 1480:
                    showToastOnUiThread(R.string.register_user_failure);
                    sendUiMessage(MSG_UI_REGIST_EXIST, 0, 0, "");
                    DebugLog.d(TAG, "regist fail Invalid UserName"
                            + operationResult.getOpText());
                    break;
                case 1401:
                    showToastOnUiThread(R.string.register_user_failure);
                    DebugLog.d(TAG, "regist fail" + operationResult.getOpText());
                    break;
                default:
                    break;
            }
        } catch (EpgHttpException e) {
            // A network failure gets the same failure toast as a rejected request.
            e.printStackTrace();
            showToastOnUiThread(R.string.register_user_failure);
        } finally {
            // Runs on every path, including success, rejection and exception, so the progress
            // dialog is always asked to close.
            sendUiMessage(MSG_UI_REGIST_PROGRESS_DIALOG_CLOSE, 0, 0, "");
        }
    }

    private void registerQuery() {
    }

    /**
     * Returns true when the name is free, meaning no locally stored user has exactly this name
     * (case-sensitive). An empty database also returns true. Only the local database is consulted,
     * not the server.
     */
    private boolean checkRegisterName(String strAccount) {
        boolean ret = true;
        List<UserInfo> list = UserDBUtils.getAllDBUserInfo(this);
        for (UserInfo item : list) {
            if (item.getUserName().equals(strAccount)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * One watcher per field; the id passed in selects which prompts it clears and which checks it
     * runs.
     */
    public class watcher implements TextWatcher {
        private int mEditTextId;
        public watcher(int edit) {
            mEditTextId = edit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Editing the password clears both the password and confirmation icons, since the
            // confirmation result depends on it. Editing the confirmation clears nothing here;
            // afterTextChanged re-checks it instead.
            switch (mEditTextId)
            {
                case R.id.et_register_user_account:
                    clearPrompt(mLinAccountPrompt, mIvAccount);
                    break;
                case R.id.et_register_user_password:
                    clearPrompt(mLinPasswordPrompt, mIvPassword);
                    clearPrompt(mLinPasswordPrompt, mIvConfirmPassword);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The confirmation field is re-checked after every edit. The password field triggers
            // the check only once a confirmation has been typed, so the user is not told of a
            // mismatch before starting the second field.
            if (mEditTextId == R.id.et_register_user_pass_agin) {
                checkConfirmPassword(mEtPassword.getText().toString().trim(), mEtPassAgain.getText().toString().trim());
            }
            else if (mEditTextId == R.id.et_register_user_password) {
                if (!StringUtil.isEmpty(mEtPassAgain.getText().toString().trim())) {
                    checkConfirmPassword(mEtPassword.getText().toString().trim(), mEtPassAgain.getText().toString().trim());
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation runs only when a field gains focus. Each field checks the fields above it:
        // focusing the password checks the account, and focusing the confirmation checks both the
        // account and the password. Focusing the account field checks nothing.
        if (hasFocus) {
            String checkAccount;
            String password;
            switch (v.getId())
            {
                case R.id.et_register_user_account:
                    break;

                case R.id.et_register_user_password:
                    checkAccount = mEtAccount.getText().toString().trim();
                    changAccountPrompt(checkAccount);

                    if (!StringUtil.isEmpty(mEtPassAgain.getText().toString().trim())) {
                        checkConfirmPassword(mEtPassword.getText().toString().trim(), mEtPassAgain.getText().toString().trim());
                    }
                    break;

                case R.id.et_register_user_pass_agin:
                    checkAccount = mEtAccount.getText().toString().trim();
                    changAccountPrompt(checkAccount);

                    password = mEtPassword.getText().toString().trim();
                    changPasswordPrompt(password);

                    if (!StringUtil.isEmpty(mEtPassAgain.getText().toString().trim())) {
                        checkConfirmPassword(mEtPassword.getText().toString().trim(), mEtPassAgain.getText().toString().trim());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An empty password shows the "is empty" prompt with an error icon. Otherwise the result of
     * ispasswordLegitimate chooses between a right icon with the prompt hidden, and an error icon
     * with the password tip.
     */
    private void changPasswordPrompt(String password) {
        if (StringUtil.isEmpty(password)) {
            mLinPasswordPrompt.setVisibility(View.VISIBLE);
            mTvPasswordPrompt.setText(R.string.register_user_password_prompt_password_isempty);

            mIvPassword.setVisibility(View.VISIBLE);
            mIvPassword.setBackgroundResource(R.drawable.icon_register_input_error);
        } else {
            boolean ret = ispasswordLegitimate(password);
            if (ret) {
                mLinPasswordPrompt.setVisibility(View.INVISIBLE);
                mIvPassword.setVisibility(View.VISIBLE);
                mIvPassword.setBackgroundResource(R.drawable.icon_register_input_right);
            } else {
                mLinPasswordPrompt.setVisibility(View.VISIBLE);
                mIvPassword.setVisibility(View.VISIBLE);
                mIvPassword.setBackgroundResource(R.drawable.icon_register_input_error);
                mTvPasswordPrompt.setText(R.string.register_user_password_tip);
            }
        }
    }



    @SuppressWarnings("static-access")
    private void changAccountPrompt(String checkAccount) {
        // An empty account returns early with the "is empty" prompt. Otherwise both checks run.
        if (StringUtil.isEmpty(checkAccount)) {
            mLinAccountPrompt.setVisibility(mLinAccountPrompt.VISIBLE);
            mTvAccountPrompt.setText(R.string.register_user_account_is_empty);
            mIvAccount.setVisibility(mIvAccount.VISIBLE);
            mIvAccount.setBackgroundResource(R.drawable.icon_register_input_error);
        } else {
            boolean ret = isAccountLegitimate(checkAccount);
            boolean isRegister = checkRegisterName(checkAccount);
            if (!isRegister) {
                mLinAccountPrompt.setVisibility(mLinAccountPrompt.VISIBLE);
                mTvAccountPrompt.setText(R.string.register_user_account_exist);
                mIvAccount.setVisibility(mIvAccount.VISIBLE);
                mIvAccount.setBackgroundResource(R.drawable.icon_register_input_error);
            }
            // This check is written after the "exists" check. When both fail, its text overwrites
            // the "exists" text, so only this message is seen.
            if (!ret) {
                mLinAccountPrompt.setVisibility(mLinAccountPrompt.VISIBLE);
                mTvAccountPrompt.setText(R.string.register_user_account_contain_chinese);
                mIvAccount.setVisibility(mIvAccount.VISIBLE);
                mIvAccount.setBackgroundResource(R.drawable.icon_register_input_error);
            }
            // The prompt is hidden and the right icon shown only when both checks pass.
            if (isRegister && ret) {
                mLinAccountPrompt.setVisibility(mLinAccountPrompt.INVISIBLE);
                mIvAccount.setVisibility(mIvAccount.VISIBLE);
                mIvAccount.setBackgroundResource(R.drawable.icon_register_input_right);
            }
        }
    }

    /**
     * Compares as the user types, so a partial confirmation is not flagged early. An empty
     * confirmation hides its icon and the shared prompt. Otherwise the password must pass
     * ispasswordLegitimate before any comparison.
     */
    private void checkConfirmPassword(String passwordOrgin, String passwordConfirm) {

        if (StringUtil.isEmpty(passwordConfirm)) {
            mIvConfirmPassword.setVisibility(View.INVISIBLE);
            mLinPasswordPrompt.setVisibility(mLinPasswordPrompt.INVISIBLE);
        } else {
            if (!ispasswordLegitimate(passwordOrgin)) {
                mLinPasswordPrompt.setVisibility(mLinPasswordPrompt.VISIBLE);
                mIvPassword.setVisibility(View.VISIBLE);
                mIvPassword.setBackgroundResource(R.drawable.icon_register_input_error);
                mTvPasswordPrompt.setText(R.string.register_user_password_tip);
            } else {
                // Example with password "abc123": a confirmation of "abc" (length 3, shorter than
                // 6) matches the prefix "abc", so no error is shown yet. "abd" differs from the
                // prefix and is flagged. "abc123" marks both fields right. "abc1234" is longer and
                // is flagged.
                int lengthConfirm = passwordConfirm.length();
                int lengthOrgin = passwordOrgin.length();
                if (lengthConfirm < lengthOrgin) {
                    String substringPassword = passwordOrgin.substring(0, lengthConfirm);
                    if (substringPassword.equals(passwordConfirm)) {
                        mIvConfirmPassword.setVisibility(View.INVISIBLE);
                        mLinPasswordPrompt.setVisibility(View.INVISIBLE);
                    } else {
                        mIvConfirmPassword.setVisibility(View.VISIBLE);
                        mIvConfirmPassword.setBackgroundResource(R.drawable.icon_register_input_error);
                        mLinPasswordPrompt.setVisibility(View.VISIBLE);
                        mTvPasswordPrompt.setText(R.string.register_user_password_Inconsistent);
                    }
                } else if (lengthConfirm == lengthOrgin) {
                    if (passwordConfirm.equals(passwordOrgin)) {
                        mIvConfirmPassword.setVisibility(View.VISIBLE);
                        mIvConfirmPassword.setBackgroundResource(R.drawable.icon_register_input_right);

                        mIvPassword.setVisibility(View.VISIBLE);
                        mIvPassword.setBackgroundResource(R.drawable.icon_register_input_right);
                        mLinPasswordPrompt.setVisibility(View.INVISIBLE);
                    }
                    else {
                        mIvConfirmPassword.setVisibility(View.VISIBLE);
                        mIvConfirmPassword.setBackgroundResource(R.drawable.icon_register_input_error);
                        mLinPasswordPrompt.setVisibility(View.VISIBLE);
                        mTvPasswordPrompt.setText(R.string.register_user_password_Inconsistent);
                    }
                }
                else {
                    mIvConfirmPassword.setVisibility(View.VISIBLE);
                    mIvConfirmPassword.setBackgroundResource(R.drawable.icon_register_input_error);
                    mLinPasswordPrompt.setVisibility(View.VISIBLE);
                    mTvPasswordPrompt.setText(R.string.register_user_password_Inconsistent);
                }
            }
        }
    }

    private boolean ispasswordLegitimate(String password) {
        return true;
    }

    /**
     * INVISIBLE rather than GONE keeps the prompt's space, so the form does not shift when prompts
     * appear or disappear.
     */
    private void clearPrompt(LinearLayout linAccountPrompt, ImageView imageView) {
        linAccountPrompt.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
    }

    private void hideSoftInput() {
        // The keyboard is hidden only when some view holds focus and the input method is active,
        // using the decor view's window token.
        if (getCurrentFocus() != null) {
            InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mImm.isActive()) {
                mImm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    private boolean isContainChinese(String account) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(account);
        return m.find();
    }

    private boolean isAccountLegitimate(String strAccount) {
        return true;
    }
    
}
