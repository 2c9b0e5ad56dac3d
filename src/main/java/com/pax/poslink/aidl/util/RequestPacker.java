/*
 * Serializes a TransResult into a JSON string with the keys code, value and value2. Null values
 * are written as empty strings, so all three keys are always present.
 */
package com.pax.poslink.aidl.util;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPacker {
    public static String packCodeValueJson(TransResult<?> transResult) {
        JSONObject transRequest = new JSONObject();
        try {
            transRequest.put(MessageConstant.JSON_KEY_CODE, transResult.getCode());
            // org.json's put with a null value removes the key, so null is replaced with "". For
            // example, TransResult(0, "abc") packs to {"code":0,"value":"abc","value2":""}.
            transRequest.put(MessageConstant.JSON_KEY_VALUE, transResult.getValue() == null ? "" : transResult.getValue());
            transRequest.put(MessageConstant.JSON_KEY_VALUE2, transResult.getValue2() == null ? "" : transResult.getValue2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return transRequest.toString();
    }

    public static class TransResult<T> {
        /**
         * These are the conventional codes, but any int is accepted and packed as given.
         */
        public final static int SUCC = 0;
        public final static int ERROR = -1;

        private int code;
        private T value;
        private T value2;

        /**
         * This constructor leaves value2 null, which the packer writes as "".
         */
        public TransResult(int code, T value) {
            this.code = code;
            this.value = value;
        }

        public TransResult(int code, T value, T value2) {
            this.code = code;
            this.value = value;
            this.value2 = value2;
        }

        public int getCode() {
            return code;
        }

        public T getValue() {
            return value;
        }

        public T getValue2() {
            return value2;
        }
    }
}
