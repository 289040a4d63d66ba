package com.galnolix.sugeng.model.api;

import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that sorts an answer into {@link #onSuccess} (2xx with a body),
 * {@link #onResponse204} (204 No Content) and {@link #onFail} (an error status, parsed into an
 * {@link APIError}, or no answer at all, with statusCode -1).
 */
public abstract class ResponseResultCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // Checked before onSuccess because a 204 has no body, and body() would be null.
            if (response.code() == 204) {
                onResponse204(call);
            } else {
                onSuccess(call, response.body());
            }
        } else {
            // Any non-2xx status ends here, its body parsed into an APIError.
            onFail(call, ErrorUtils.parseError(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Reached only when no answer came at all, e.g. no network, so no HTTP status exists.
        APIError error = new APIError();
        error.statusCode = -1;
        error.errorMessage = t.getMessage();
        error.errorUserMsg = "网络连接失败，请稍后重试";
        onFail(call, error);
    }

    /**
     * No-op by default; override only the outcomes that matter.
     */
    protected void onSuccess(Call<T> call, T body) {
    }

    /**
     * Without an override a 204 is silently dropped.
     */
    protected void onResponse204(Call<T> call) {
    }

    /**
     * The default only logs; an override that does not call super drops the log.
     */
    protected void onFail(Call<T> call, APIError error) {
        Logger.t("API").e("request failed: " + (call != null ? call.request().url() : null) + " " + error);
    }
}
