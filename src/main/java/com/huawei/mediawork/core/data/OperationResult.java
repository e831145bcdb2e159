/*
 * Plain mutable holder with no checks: any int is accepted as code, and a new instance has code 0,
 * which is not among the listed codes, with null text and null attribute.
 */
package com.huawei.mediawork.core.data;

/**
 * 操作结果：结果码（1200 成功，14xx 失败）、结果文本和附加属性。
 * 经 OperationResultUtils 与 JSON 字符串互转。
 */
public class OperationResult {

    private int opCode;

    private String opText;

    private String attribute;

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    public String getOpText() {
        return opText;
    }

    public void setOpText(String opText) {
        this.opText = opText;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "OperationResult [opCode=" + opCode + ", opText=" + opText + ", attribute=" + attribute + "]";
    }
}
