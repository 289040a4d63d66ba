/*
 * Turns a failed Retrofit response's error body into an APIError with the main Retrofit's Gson
 * converter, which needs createApi to have run, and records the HTTP status code.
 */
package com.galnolix.sugeng.model.api;

import java.io.IOException;
import java.lang.annotation.Annotation;

import retrofit2.Converter;
import retrofit2.Response;

/**
 * API错误信息解析类
 *
 */
public class ErrorUtils {

    public static APIError parseError(Response<?> response) {
        Converter converter = APIManager.get().getRetrofit().responseBodyConverter(APIError.class, new Annotation[0]);

        APIError error;
        try {
            error = (APIError) converter.convert(response.errorBody());
            error.statusCode = response.code();
        } catch (IOException e) {
            // A body that cannot be read yields an empty APIError with no status code set.
            return new APIError();
        }
        return error;
    }
}
