/*
 * Turns any throwable from a request into an ApiError: HTTP status failures become SERVER, I/O
 * failures NETWORK, and everything else DATA.
 */
package com.sports.tryfits.common.net.error;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 描述:把请求的异常归为网络、服务器或数据错误
 */
public class ErrorHandler {

    public static ApiError handle(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException http = (HttpException) throwable;
            // Fallback text that includes the status, so 404 gives 服务器错误(404). It is kept unless
            // the error body carries a message.
            String message = "服务器错误(" + http.code() + ")";
            try {
                // The server explains a refusal as {"message": "..."}.
                JsonObject body = JsonParser.parseString(http.response().errorBody().string()).getAsJsonObject();
                if (body.has("message")) {
                    message = body.get("message").getAsString();
                }
            } catch (Exception ignored) {
            }
            return new ApiError(ApiError.SERVER, message);
        }
        if (throwable instanceof IOException) {
            return new ApiError(ApiError.NETWORK, "网络连接失败，请检查您的网络");
        }
        // Other throwables keep their own message when they have one.
        return new ApiError(ApiError.DATA, throwable.getMessage() != null ? throwable.getMessage() : "数据错误");
    }
}
