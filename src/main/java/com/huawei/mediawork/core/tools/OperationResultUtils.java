/*
 * Builds results from a code, writes them as a flat JSON object under three fixed keys, and reads
 * such objects back, so a string built here parses to a result with the same fields.
 */
package com.huawei.mediawork.core.tools;

import android.text.TextUtils;

import com.huawei.mediawork.core.data.OperationResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OperationResult 与接口返回的 JSON 字符串之间的转换。
 * 结果码：1200 成功；1400 请求错误；1401 失败；1402 未授权；1403 资源不存在；1404 达到上限；
 * 1440 网络异常；1470 无法应答认证挑战；1480 用户不存在；1481 用户名与密码不匹配。
 */
public final class OperationResultUtils {

    /**
     * Shared by the writer and the reader; both must use the same names for a round trip.
     */
    private static final String KEY_OP_CODE = "opCode";

    private static final String KEY_OP_TEXT = "opText";

    private static final String KEY_ATTRIBUTE = "attribute";

    private OperationResultUtils() {
    }

    /**
     * 按结果码生成结果，文本为该码的说明（未知码为 null）。
     */
    public static OperationResult getOperationResultServer(int code) {
        // For example, 1403 gives the text "The request resource is not available!", and the
        // attribute stays null.
        OperationResult result = new OperationResult();
        result.setOpCode(code);
        result.setOpText(getCodeText(code));
        return result;
    }

    /**
     * @return 结果的 JSON 字符串，null 字段不写入
     */
    public static String buildOperationJsonString(OperationResult result) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_OP_CODE, result.getOpCode());
            // putOpt skips null values, so a result without text or attribute is written as just
            // {"opCode":1200}.
            json.putOpt(KEY_OP_TEXT, result.getOpText());
            json.putOpt(KEY_ATTRIBUTE, result.getAttribute());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * @return 解析出的结果；字符串为空、不是 JSON 或没有整数结果码时为 null
     */
    public static OperationResult getOperationResult(String json) {
        // Null and "" are both rejected before parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            OperationResult result = new OperationResult();
            // getInt also accepts a numeric string such as "1200"; a missing or non-numeric code
            // throws, and the method returns null.
            result.setOpCode(object.getInt(KEY_OP_CODE));
            // isNull covers both an absent key and a JSON null, so neither becomes the text
            // "null"; a non-string value is read in its string form.
            result.setOpText(object.isNull(KEY_OP_TEXT) ? null : object.getString(KEY_OP_TEXT));
            result.setAttribute(object.isNull(KEY_ATTRIBUTE) ? null : object.getString(KEY_ATTRIBUTE));
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Maps the fixed result codes to English texts; any other code, including 0, gets null.
     */
    private static String getCodeText(int code) {
        switch (code) {
            case 1200:
                return "Success.";
            case 1400:
                return "Bad request.";
            case 1401:
                return "Operation failed.";
            case 1402:
                return "Unauthorized.";
            case 1403:
                return "The request resource is not available!";
            case 1404:
                return "Ceiling reached.";
            case 1440:
                return "Network error.";
            case 1470:
                return "Unable to respond to any of these challenges";
            case 1480:
                return "UserName does not exist";
            case 1481:
                return "UserName and password do not match";
            default:
                return null;
        }
    }
}
