/*
 * Runs blocking HTTP calls through one shared OkHttp client; both public methods build a request
 * and hand it to execute. execute adds a fixed USER_JC header, replays the stored session cookie
 * and stores a new one from the reply. The cookie is a single static field shared by every caller,
 * so the latest stored value replaces any earlier one. Calls block the calling thread until the
 * reply or a timeout.
 */
package meldavo.utils.httpUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步网络请求：成功返回响应体文本，失败返回null
 */
public class HttpUtils {
    /**
     * Connect and read time out after five seconds each; a timeout is an IOException and so comes
     * back as null.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
    // 服务器下发的cookie
    private static String cookie;

    /**
     * Any method other than exactly "POST" sends a GET (OkHttp's default) and ignores map. For
     * POST, map must not be null, and String.valueOf turns each key and value into text, so a null
     * value is sent as the text null.
     */
    public static String getStringFromNet(String url, String method, Map map, boolean isSetCookie) {
        Request.Builder builder = new Request.Builder().url(url);
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Object key : map.keySet()) {
                form.add(String.valueOf(key), String.valueOf(map.get(key)));
            }
            builder.post(form.build());
        }
        return execute(builder, isSetCookie);
    }

    /**
     * Sends the bytes as one multipart form part named key, with a file name of key plus .jpg; for
     * example, key avatar gives avatar.jpg.
     */
    public static String uploadBitmap(String url, byte[] bytes, String key, boolean isSetCookie) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(key, key + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), bytes))
                .build();
        return execute(new Request.Builder().url(url).post(body), isSetCookie);
    }

    private static String execute(Request.Builder builder, boolean isSetCookie) {
        builder.header("USER_JC", "APP");
        // The cookie goes out only if the caller asks for it and an earlier reply stored one.
        if (isSetCookie && cookie != null) {
            builder.header("Cookie", cookie);
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            // Error statuses return before the cookie is looked at, so they never replace the
            // stored cookie.
            if (!response.isSuccessful()) {
                return null;
            }
            // Only one Set-Cookie value is used, and only its name=value part is kept: SID=abc;
            // Path=/ stores SID=abc.
            String setCookie = response.header("Set-Cookie");
            if (isSetCookie && setCookie != null) {
                cookie = setCookie.split(";")[0];
            }
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
