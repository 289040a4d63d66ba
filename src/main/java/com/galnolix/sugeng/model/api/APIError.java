package com.galnolix.sugeng.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * The error body the API answers a failed request with, parsed by {@link ErrorUtils}; statusCode is
 * the HTTP status (or -1 when no answer came).
 */
public class APIError {

    /**
     * The alternates let both snake_case and camelCase keys fill the same field.
     */
    @SerializedName(value = "error_code", alternate = {"errorCode"})
    public int errorCode;

    /**
     * A plain "message" key is accepted too.
     */
    @SerializedName(value = "error_message", alternate = {"errorMessage", "message"})
    public String errorMessage;

    @SerializedName(value = "error_user_msg", alternate = {"errorUserMsg"})
    public String errorUserMsg;

    /**
     * transient: Gson neither reads nor writes it, so it is set only by code, never from the body.
     */
    public transient int statusCode;

    public APIError() {
    }

    @Override
    public String toString() {
        return "APIError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + '\''
                + ", errorUserMsg='" + errorUserMsg + '\'' + ", statusCode=" + statusCode + '}';
    }
}
