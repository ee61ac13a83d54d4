/*
 * Adds a bearer token and a client header to each outgoing request, then handles a 401 reply by
 * retrying once with a newer token. The token sent is the stored access token, or the other stored
 * token when that is null or empty. On 401 the interceptor locks on itself so one thread at a time
 * decides: if the stored token already differs from the one just sent, that value is reused,
 * otherwise refreshToken asks the server for a new pair and saves it. When no token can be had,
 * the 401 response is returned unchanged.
 */
package com.renvitec.app.HTTP_API.http;

import com.renvitec.app.HTTP_API.ServerInfo;
import com.renvitec.app.Utility.Config;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String accessToken = Config.getAccessToken();
        if (accessToken == null || accessToken.isEmpty()) {
            accessToken = Config.getToken();
        }

        Request.Builder builder = originalRequest.newBuilder();
        // The Authorization header is added only when some token exists, so a request with no
        // stored token goes out without one.
        if (accessToken != null && !accessToken.isEmpty()) {
            builder.addHeader("Authorization", "Bearer " + accessToken);
        }
        builder.addHeader("app-client", "android");

        Response response = chain.proceed(builder.build());

        if (response.code() == 401) {
            // The token is read again under the lock so a request that waited behind a refresh
            // reuses its result; e.g. two requests sent with token A both get 401, the first
            // refreshes to B, the second then sees B differs from A and retries with B.
            synchronized (this) {
                String currentAccessToken = Config.getAccessToken();
                if (currentAccessToken == null || currentAccessToken.isEmpty()) currentAccessToken = Config.getToken();
                if (currentAccessToken == null || !currentAccessToken.equals(accessToken)) {
                    // Another request already refreshed the token; retry with it
                    if (currentAccessToken != null) {
                        // The 401 response must be closed before chain.proceed is called a second
                        // time, or OkHttp refuses the new call.
                        response.close();
                        // Built from the original request and set with header rather than
                        // addHeader, so the retry carries exactly one Authorization value.
                        Request newRequest = originalRequest.newBuilder()
                                .header("Authorization", "Bearer " + currentAccessToken)
                                .header("app-client", "android")
                                .build();
                        // Whatever the retry returns is passed back as is, even another 401; no
                        // second refresh is tried.
                        return chain.proceed(newRequest);
                    }
                } else {
                    String newAccessToken = refreshToken();
                    if (newAccessToken != null) {
                        response.close();
                        Request newRequest = originalRequest.newBuilder()
                                .header("Authorization", "Bearer " + newAccessToken)
                                .header("app-client", "android")
                                .build();
                        return chain.proceed(newRequest);
                    }
                }
            }
        }

        return response;
    }

    /**
     * Returns the new access token, or null; null comes back without any network call when no
     * refresh token is stored.
     */
    private String refreshToken() {
        String refreshToken = Config.getRefreshToken();
        if (refreshToken == null || refreshToken.isEmpty()) {
            return null;
        }

        try {
            // A plain client with no interceptors, so the refresh call carries no bearer header
            // and never re-enters this interceptor.
            OkHttpClient client = new OkHttpClient();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("refreshToken", refreshToken);
            jsonBody.put("clientType", "android");
            
            RequestBody body = RequestBody.create(jsonBody.toString(), JSON);
            Request request = new Request.Builder()
                    .url(ServerInfo.IP + "/api/v1/auth/refresh-token")
                    .post(body)
                    .build();

            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    String responseBody = response.body().string();
                    JSONObject jsonResponse = new JSONObject(responseBody);
                    // Success needs both an HTTP 2xx status and a JSON code of 200; a data object
                    // lacking either token makes getJSONObject or getString throw, which the catch
                    // below absorbs.
                    if (jsonResponse.optInt("code", -1) == 200) {
                        JSONObject data = jsonResponse.getJSONObject("data");
                        String newAccessToken = data.getString("accessToken");
                        String newRefreshToken = data.getString("refreshToken");
                        
                        // Both tokens are stored before returning, so threads waiting on the lock
                        // find the new access token when they re-read it.
                        Config.setAccessToken(newAccessToken);
                        Config.setRefreshToken(newRefreshToken);
                        
                        return newAccessToken;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Reached only after a refresh was attempted and failed: non-2xx status, missing body, a
        // JSON code other than 200, or any exception.
        Config.clearAuth();
        return null;
    }
}
