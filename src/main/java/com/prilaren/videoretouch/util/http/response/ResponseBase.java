/*
 * Carries an integer result code and a payload of any type for HTTP replies, and predefines shared
 * instances for each known outcome, each with a readable message as its data. Callers test an
 * outcome with isSuccessful, which looks only at the code. They can also compare whole instances
 * with equals, which checks the data too, so two constants with the same code but different
 * messages are not equal.
 */
package com.prilaren.videoretouch.util.http.response;

import java.util.Objects;

public class ResponseBase {
    public int resultCode;
    public Object data;

    public ResponseBase() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // ResponseBase, even with the same code and data.
        if (o == null || getClass() != o.getClass()) return false;
        ResponseBase that = (ResponseBase) o;
        // Objects.equals treats two null payloads as equal, so two responses with the same code
        // and no data are equal.
        return resultCode == that.resultCode &&
                Objects.equals(data, that.data);
    }

    @Override
    public String toString() {
        // The data is printed inside single quotes whatever its type, and a null payload prints as
        // 'null'.
        return "ResponseBase{" +
                "resultCode=" + resultCode +
                ", data='" + data + '\'' +
                '}';
    }

    public ResponseBase(int resultCode, Object data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances always give the same
        // hash.
        return Objects.hash(resultCode, data);
    }

    public boolean isSuccessful() {
        // Only the code decides success: any instance whose resultCode is 100 counts as successful
        // whatever its data, e.g. new ResponseBase(100, null) returns true.
        return resultCode == SUCCESS.resultCode;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * SUCCESS is the only constant here whose code is 100, so isSuccessful is false for every
     * other constant in this class.
     */
    public static final ResponseBase SUCCESS = new ResponseBase(100, "SUCCESS");

    public static final ResponseBase SERVER_ERROR = new ResponseBase(-101, "SERVER ERROR");

    public static final ResponseBase INVALID_INPUT = new ResponseBase(-102, "INVALID INPUT");

    public static final ResponseBase INVALID_TOKEN = new ResponseBase(-106, "INVALID TOKEN");

    public static final ResponseBase INVALID_CODE = new ResponseBase(-109, "INVALID CODE");

    public static final ResponseBase SERVER_BUSY = new ResponseBase(-108, "SERVER BUSY");

    public static final ResponseBase GPU_SERVER_ERROR = new ResponseBase(-109, "GPU SERVER ERROR");

    public static final ResponseBase TASK_CANCELED = new ResponseBase(-110, "TASK CANCELED");

    public static final ResponseBase TASK_CANCEL_FAILED = new ResponseBase(-111, "TASK CANCEL FAILED");

    public static final ResponseBase TASK_UN_FINISH = new ResponseBase(-112, "TASK UN FINISH");

    public static final ResponseBase LOW_VERSION = new ResponseBase(-113, "LOWER VERSION");

    public static final ResponseBase TIME_OUT_OF_SYNC = new ResponseBase(-114, "TIME OUT OF SYNC");

    public static final ResponseBase NO_PRO_CARD = new ResponseBase(-220, "NO PRO CARD");

    public static final ResponseBase OPENAI_TIMEOUT = new ResponseBase(-10001, "OPENAI TIMEOUT");

    public static final ResponseBase API_LIMIT = new ResponseBase(-10002, "API LIMIT");

    public static final ResponseBase API_ERROR = new ResponseBase(-10003, "API ERROR");

    public static final ResponseBase TOKEN_LIMIT = new ResponseBase(-10004, "TOKEN LIMIT");

    /**
     * A positive code like this one still fails isSuccessful, which matches 100 exactly.
     */
    public static final ResponseBase ERROR = new ResponseBase(100001, "error");

    public static final ResponseBase ERROR_CALLBACK = new ResponseBase(100007,"error-无法连接直接报错");
    public static final ResponseBase ERROR_NOT_LOGIN = new ResponseBase(-1111111,"error-没有登录");

    //vip凭据绑定超出次数限制
    public static final ResponseBase BIND_VIP_ERROR_OUT_TIME = new ResponseBase(-1009,"vip票据绑定超出次数限制");
    //VIP票据为空
    public static final ResponseBase BIND_VIP_ERROR_VIP_NULL = new ResponseBase(-1010,"VIP票据为空");

    public static final ResponseBase BIND_VIP_ERROR_VIP_NOT_EXIST = new ResponseBase(-1011,"不存在VIP购买交易记录");
    //VIP票据校验api异常
    public static final ResponseBase BIND_VIP_ERROR_API = new ResponseBase(-1012,"VIP票据校验api异常");
    public static final ResponseBase BIND_VIP_ERROR_SUBMIT_TASK = new ResponseBase(-1013,"VIP校验不通过，这个响应码，只在任务提交接口会报");
    //加卡超过限制
    public static final ResponseBase ADD_PRO_CARD_MAX = new ResponseBase(-1014,"加卡超过限制");

    public static final ResponseBase BIND_VIP_ERROR_ILLEGAL = new ResponseBase(-1015, "VIP票据校验不合法");
    public static final ResponseBase BIND_VIP_ERROR_OVERDUE = new ResponseBase(-1016, "VIP票据已过期");

    /**
     * Positive code like ERROR, so it also reads as a failure through isSuccessful.
     */
    public static final ResponseBase ADD_PRO_CARD_GP_REPEAT = new ResponseBase(1000101,"加卡失败，该交易已添加过");

    public static final ResponseBase ADD_PRO_CARD_GP_COUNT_WRONG = new ResponseBase(1000102,"加卡失败，加卡数与内购项sku不一致");

}
