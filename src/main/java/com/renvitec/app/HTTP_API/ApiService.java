/*
 * Builds and sends the app's calls to its REST backend: each public method fills a JSON body or
 * query string and hands it to a private verb helper, which prefixes BASE_URL and passes the
 * request to execute. execute runs the call synchronously on a lazily created shared OkHttpClient,
 * so TokenInterceptor sees every request here except the pre-signed upload in putToOss, and it
 * returns the reply body parsed as a JSONObject. Every call blocks the calling thread and throws
 * IOException on network failure or JSONException on a non-object body, so on Android it must run
 * off the main thread.
 */
package com.renvitec.app.HTTP_API;

import com.renvitec.app.HTTP_API.http.TokenInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 服务
 * 基础地址: ServerInfo.IP + /api/v1
 */
public class ApiService {

    /**
     * Each helper appends its path to this value; for example, getOrderDetail(42) requests
     * BASE_URL + "/orders/42".
     */
    private static final String BASE_URL = ServerInfo.IP + "/api/v1";
    /**
     * Shared by all calls that go through execute; getClient creates it on first use, not when the
     * class loads.
     */
    private static OkHttpClient client;

    private static OkHttpClient getClient() {
        // Builds the client once with the token interceptor and 30-second connect, read and write
        // timeouts; later calls reuse it and its connection pool.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new TokenInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Content type of every JSON body sent by post, put and deleteWithBody.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // ========== 认证 API ==========

    public static JSONObject registerByPhone(String phone, String password, String verifyCode)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("password", password);
        json.put("verifyCode", verifyCode);
        // The register and login bodies carry clientType "android"; the refresh, logout and
        // forgot-password bodies do not.
        json.put("clientType", "android");
        // The result is the server's raw JSON reply, so deciding whether registration succeeded is
        // left to the caller.
        return post("/auth/register/phone", json);
    }

    public static JSONObject registerByEmail(String email, String password, String verifyCode)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("email", email);
        json.put("password", password);
        json.put("verifyCode", verifyCode);
        json.put("clientType", "android");
        return post("/auth/register/email", json);
    }

    public static JSONObject login(String account, String password)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("account", account);
        json.put("password", password);
        json.put("clientType", "android");
        return post("/auth/login", json);
    }

    public static JSONObject loginBySms(String phone, String verifyCode)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("verifyCode", verifyCode);
        json.put("clientType", "android");
        return post("/auth/login/sms", json);
    }

    public static JSONObject refreshToken(String refreshToken)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("refreshToken", refreshToken);
        return post("/auth/refresh-token", json);
    }

    public static JSONObject logout() throws IOException, JSONException {
        // Sends an empty JSON object "{}" rather than no body, because post always builds a body
        // from its argument.
        return post("/auth/logout", new JSONObject());
    }

    public static JSONObject forgotPassword(String phone, String verifyCode, String newPassword)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("phone", phone);
        json.put("verifyCode", verifyCode);
        json.put("newPassword", newPassword);
        return post("/auth/forgot-password", json);
    }

    // ========== 用户 API ==========

    public static JSONObject getProfile() throws IOException, JSONException {
        return get("/user/profile");
    }

    public static JSONObject updateProfile(String nickname) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("nickname", nickname);
        return put("/user/profile", json);
    }

    public static JSONObject changePassword(String oldPassword, String newPassword)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("oldPassword", oldPassword);
        json.put("newPassword", newPassword);
        return put("/user/password", json);
    }

    public static JSONObject uploadAvatar(File imageFile) throws IOException, JSONException {
        // "avatar" is the multipart field name the file is sent under; uploadImage uses "file"
        // with the same helper.
        return uploadFile("/user/avatar", imageFile, "avatar");
    }

    // ========== 会员 API ==========

    public static JSONObject getMemberStatus() throws IOException, JSONException {
        return get("/member/status");
    }

    public static JSONObject getMemberPlans() throws IOException, JSONException {
        return get("/member/plans");
    }

    public static JSONObject getMemberBenefits() throws IOException, JSONException {
        return get("/member/benefits");
    }

    // ========== 订单 API ==========

    public static JSONObject createOrder(long planId, Long couponId)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("planId", planId);
        // couponId is boxed so that null can mean no coupon; the key is then left out of the body
        // instead of being sent as null.
        if (couponId != null) json.put("couponId", couponId);
        return post("/orders", json);
    }

    public static JSONObject getOrders(int page, int size) throws IOException, JSONException {
        // page and size are placed in the query string unchecked; for example, page 2 and size 20
        // give "/orders?page=2&size=20".
        return get("/orders?page=" + page + "&size=" + size);
    }

    public static JSONObject getOrderDetail(long orderId) throws IOException, JSONException {
        return get("/orders/" + orderId);
    }

    public static JSONObject cancelOrder(long orderId) throws IOException, JSONException {
        // Cancelling is a PUT with an empty JSON body to the order's cancel path.
        return put("/orders/" + orderId + "/cancel", new JSONObject());
    }

    // ========== 支付 API ==========

    public static JSONObject payByAlipay(String orderNo) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("orderNo", orderNo);
        return post("/payment/alipay", json);
    }

    public static JSONObject payByWxpay(String orderNo) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("orderNo", orderNo);
        return post("/payment/wxpay", json);
    }

    public static JSONObject queryPayment(String paymentId) throws IOException, JSONException {
        return get("/payment/" + paymentId + "/query");
    }

    // ========== 分类 API ==========

    public static JSONObject createCategory(String name, String color)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        // A null color leaves the key out of the body rather than sending a JSON null;
        // updateCategory does the same.
        if (color != null) json.put("color", color);
        return post("/categories", json);
    }

    public static JSONObject deleteCategory(long categoryId) throws IOException, JSONException {
        return delete("/categories/" + categoryId);
    }

    public static JSONObject updateCategory(long categoryId, String name, String color)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        if (color != null) json.put("color", color);
        return put("/categories/" + categoryId, json);
    }

    public static JSONObject getCategories() throws IOException, JSONException {
        return get("/categories");
    }

    public static JSONObject sortCategories(JSONArray items)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("items", items);
        return put("/categories/sort", json);
    }

    // ========== 短语 API ==========

    public static JSONObject createWord(long categoryId, String title, String content, String tagColor)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("categoryId", categoryId);
        // Each optional field is added only when non-null, so createWord(3, null, "hi", null)
        // sends a body holding only categoryId 3 and content "hi".
        if (title != null) json.put("title", title);
        if (content != null) json.put("content", content);
        if (tagColor != null) json.put("tagColor", tagColor);
        return post("/words", json);
    }

    public static JSONObject deleteWord(long wordId) throws IOException, JSONException {
        return delete("/words/" + wordId);
    }

    public static JSONObject batchDeleteWords(JSONArray wordIds)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("ids", wordIds);
        // Batch delete needs a request body, which the plain delete helper cannot send, so the ids
        // go under "ids" through deleteWithBody.
        return deleteWithBody("/words/batch", json);
    }

    public static JSONObject updateWord(long wordId, String title, String content, String tagColor, Long categoryId)
            throws IOException, JSONException {
        // Only non-null arguments are sent, so one call can change a single field; with every
        // optional argument null the body is {}.
        JSONObject json = new JSONObject();
        if (title != null) json.put("title", title);
        if (content != null) json.put("content", content);
        if (tagColor != null) json.put("tagColor", tagColor);
        if (categoryId != null) json.put("categoryId", categoryId);
        return put("/words/" + wordId, json);
    }

    public static JSONObject getWords(long categoryId) throws IOException, JSONException {
        return get("/words?categoryId=" + categoryId);
    }

    public static JSONObject searchWords(String keyword) throws IOException, JSONException {
        try {
            // The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII text survive the
            // query string; for example, "a b" becomes "a+b".
            return get("/words/search?keyword=" + URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return get("/words/search?keyword=" + keyword);
        }
    }

    public static JSONObject sortWords(JSONArray items)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("items", items);
        return put("/words/sort", json);
    }

    public static JSONObject moveWords(JSONArray wordIds, long targetCategoryId)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        // Moves all listed words in one PUT, with wordIds sent unchanged beside the target
        // category id.
        json.put("wordIds", wordIds);
        json.put("targetCategoryId", targetCategoryId);
        return put("/words/move", json);
    }

    // ========== 图片 API ==========

    public static JSONObject uploadImage(File imageFile) throws IOException, JSONException {
        return uploadFile("/images/upload", imageFile, "file");
    }

    public static JSONObject getImageUploadUrl(String fileName, String contentType)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("fileName", fileName);
        json.put("contentType", contentType);
        return post("/images/upload-url", json);
    }

    /** 直传文件到OSS预签名URL（同步阻塞，需在后台线程调用） */
    public static void putToOss(String presignedUrl, File file, String contentType) throws IOException {
        // A separate client is built on each call and has no TokenInterceptor, so this request
        // bypasses it; writes and reads get 60 seconds for large files.
        OkHttpClient ossClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // The body streams the file with contentType, and the header below sends the same value
        // explicitly.
        RequestBody fileBody = RequestBody.create(file, MediaType.parse(contentType));
        Request request = new Request.Builder()
                .url(presignedUrl)
                .put(fileBody)
                .header("Content-Type", contentType)
                .build();
        try (Response response = ossClient.newCall(request).execute()) {
            // Unlike execute, this checks the status: a non-2xx code becomes an IOException
            // carrying the code, and a success returns nothing.
            if (!response.isSuccessful()) {
                throw new IOException("OSS上传失败: HTTP " + response.code());
            }
        }
    }

    public static JSONObject deleteImage(long imageId) throws IOException, JSONException {
        return delete("/images/" + imageId);
    }

    // ========== 快捷图片 API ==========

    public static JSONObject getQuickImageGroups() throws IOException, JSONException {
        return get("/quick-images/groups");
    }

    public static JSONObject createQuickImageGroup(String name)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        return post("/quick-images/groups", json);
    }

    public static JSONObject addQuickImage(long groupId, String imageUrl, String title)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("url", imageUrl);
        // The optional title is sent under the key "name", and imageUrl is sent under "url".
        if (title != null) json.put("name", title);
        return post("/quick-images/images", json);
    }

    public static JSONObject deleteQuickImage(long imageId) throws IOException, JSONException {
        return delete("/quick-images/images/" + imageId);
    }

    // ========== 同步 API ==========

    public static JSONObject syncFull() throws IOException, JSONException {
        return get("/sync/full");
    }

    public static JSONObject syncIncremental(String since) throws IOException, JSONException {
        // since goes into the query string as given, without the URL encoding that searchWords
        // applies.
        return get("/sync/incremental?lastSyncTime=" + since);
    }

    public static JSONObject syncUpload(JSONObject changes) throws IOException, JSONException {
        // changes is sent as the whole request body and is not wrapped in another object.
        return post("/sync/upload", changes);
    }

    // ========== 版本 API ==========

    public static JSONObject checkVersion(String clientType, int versionCode)
            throws IOException, JSONException {
        // clientType is sent as the platform query parameter.
        return get("/version/check?platform=" + clientType + "&versionCode=" + versionCode);
    }

    public static JSONObject getChangelog() throws IOException, JSONException {
        return get("/version/changelog");
    }

    // ========== 反馈 API ==========

    public static JSONObject submitFeedback(String content, String images)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("content", content);
        // images is a single string, not an array, and is added only when non-null.
        if (images != null) json.put("images", images);
        return post("/feedback", json);
    }

    public static JSONObject getFeedbackList() throws IOException, JSONException {
        return get("/feedback");
    }

    // ========== 公告 API ==========

    public static JSONObject getNotices() throws IOException, JSONException {
        return get("/notices");
    }

    // ========== 统计 API ==========

    public static JSONObject reportEvent(String eventName, String properties)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("event", eventName);
        // properties is a string sent under "params", and the event name goes under "event".
        if (properties != null) json.put("params", properties);
        return post("/stats/event", json);
    }

    public static JSONObject reportError(String errorMessage, String stackTrace)
            throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("error", errorMessage);
        if (stackTrace != null) json.put("stackTrace", stackTrace);
        return post("/stats/error", json);
    }

    // ========== 私有辅助方法 ==========

    private static JSONObject get(String path) throws IOException, JSONException {
        Request request = new Request.Builder()
                .url(BASE_URL + path)
                .get()
                .build();
        return execute(request);
    }

    private static JSONObject post(String path, JSONObject body)
            throws IOException, JSONException {
        // The body is the JSONObject's compact text, sent as UTF-8 JSON; put and deleteWithBody
        // encode it the same way.
        RequestBody requestBody = RequestBody.create(body.toString(), JSON);
        Request request = new Request.Builder()
                .url(BASE_URL + path)
                .post(requestBody)
                .build();
        return execute(request);
    }

    private static JSONObject put(String path, JSONObject body)
            throws IOException, JSONException {
        RequestBody requestBody = RequestBody.create(body.toString(), JSON);
        Request request = new Request.Builder()
                .url(BASE_URL + path)
                .put(requestBody)
                .build();
        return execute(request);
    }

    private static JSONObject delete(String path) throws IOException, JSONException {
        Request request = new Request.Builder()
                .url(BASE_URL + path)
                .delete()
                .build();
        return execute(request);
    }

    private static JSONObject deleteWithBody(String path, JSONObject body)
            throws IOException, JSONException {
        RequestBody requestBody = RequestBody.create(body.toString(), JSON);
        // OkHttp's delete(RequestBody) variant sends a DELETE that carries a body.
        Request request = new Request.Builder()
                .url(BASE_URL + path)
                .delete(requestBody)
                .build();
        return execute(request);
    }

    private static JSONObject uploadFile(String path, File file, String fieldName)
            throws IOException, JSONException {
        RequestBody fileBody = RequestBody.create(file, MediaType.parse("image/*"));
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fieldName, file.getName(), fileBody)
                .build();
        Request request = new Request.Builder()
                .url(BASE_URL + path)
                .post(requestBody)
                .build();
        return execute(request);
    }

    private static JSONObject execute(Request request) throws IOException, JSONException {
        // try-with-resources closes the response so its connection goes back to the pool even when
        // parsing throws.
        try (Response response = getClient().newCall(request).execute()) {
            // The status code is not checked, so a 4xx or 5xx reply is parsed like a success and a
            // missing body becomes an empty JSONObject; a body that is not a JSON object, such as
            // an HTML page, throws JSONException.
            String responseBody = response.body() != null ? response.body().string() : "{}";
            return new JSONObject(responseBody);
        }
    }
}
