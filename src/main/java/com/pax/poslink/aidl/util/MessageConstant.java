/*
 * Holds shared protocol constants: a version string, the success code, a user-cancel error number,
 * and the JSON key names used when building and reading messages. For example,
 * IOneStep.Const.onEvent reads state and can_send_back, and RequestPacker writes code, value and
 * value2.
 */
package com.pax.poslink.aidl.util;

public class MessageConstant {
    public static final String POSLINK_VERSION = "1";
    /**
     * CODE_OK is a six-character string, not an int, so compare it with equals.
     */
    public static final String CODE_OK = "000000";
    public static final int ERR_USER_CANCEL = -3;

    //json key
    public static final String JSON_KEY_DATA = "data";
    public static final String JSON_KEY_CODE = "code";
    public static final String JSON_KEY_MESSAGE = "message";
    public static final String JSON_KEY_LIST = "list";
    public static final String JSON_KEY_VALUE = "value";
    public static final String JSON_KEY_VALUE2 = "value2";
    public static final String JSON_KEY_STATE = "state";
    public static final String JSON_KEY_CAN_SEND_BACK = "can_send_back";
    public static final String JSON_KEY_APP_UNIQUE = "app_unique";
    public static final String JSON_KEY_PUBLIC_KEY = "public_key";
    public static final String JSON_KEY_CARD_STATUS = "cardStatus";
    public static final String JSON_KEY_VERSION = "version";
    public static final String JSON_KEY_MSG = "msg";
}
