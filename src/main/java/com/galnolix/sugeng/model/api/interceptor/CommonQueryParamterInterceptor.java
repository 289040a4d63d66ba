/*
 * Decorates every outgoing OkHttp request in two steps. It appends a fixed set of query parameters
 * built by getPublicParameters: device id, screen height and width, the current time in
 * milliseconds, the api key and the distribution channel. It then sets the User-Agent header to
 * the string built by getUAHeader. getUAHeader is public and static, so it can be called without
 * an instance. Any field that cannot be read falls back to a default value, and the fallback is
 * logged through BuglyLog.
 */
package com.galnolix.sugeng.model.api.interceptor;

import com.galnolix.common.util.AppUtils;
import com.galnolix.common.util.DeviceUtils;
import com.galnolix.common.util.NetworkUtils;
import com.galnolix.common.util.ScreenUtils;
import com.galnolix.common.util.StringUtils;
import com.leon.channel.helper.ChannelReaderUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonQueryParamterInterceptor implements Interceptor {
    public static final String USER_AGENT = "User-Agent";
    private static final String NET_TYPE = "net_type";
    private static final String OS = "os";
    private static final String OS_VERSION = "os_version";
    private static final String MANUFACTURE = "manufacture";
    private static final String MODEL = "model";
    private static final String SCREEN_HEIGHT = "screen_height";
    private static final String SCREEN_WIDTH = "screen_width";
    private static final String DEVICE_ID = "device_id";
    private static final String APP_VERSION = "app_version";
    private static final String PACKAGE_NAME = "package_name";
    private static final String VERSION_CODE = "version_code";
    private static final String TIMESTAMP = "timestamp";
    private static final String CHANNEL = "channel";
    private static final String API_KEY = "apikey";
    /**
     * Sent verbatim as the value of the apikey query parameter on every request.
     */
    private static final String API_KEY_STR = "YOUR_API_KEY";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    /**
     * Log tag for the BuglyLog errors written when a User-Agent field falls back to its default.
     */
    private static final String TAG = "NETWORK";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        // A fresh map is built per request, so the timestamp reflects each call. Because it is a
        // LinkedHashMap, the parameters reach the URL in the order they were put.
        Map<String, String> params = getPublicParameters();
        HttpUrl.Builder builder = originRequest.url().newBuilder();
        for (Map.Entry<String, String> en : params.entrySet()) {
            if (StringUtils.isTrimEmpty(en.getKey())) {
                continue;
            }
            // addQueryParameter appends, so a name already present in the original URL is repeated
            // rather than overwritten.
            builder.addQueryParameter(en.getKey(), en.getValue());
        }
        HttpUrl httpUrl = builder.build();
        Request request = originRequest.newBuilder()
                .url(httpUrl)
                .build();
        Request.Builder rb = request.newBuilder();

        String userAgent = getUAHeader();

        // The fallback string keeps the usual User-Agent layout with placeholder fields, and the
        // empty value is reported to crash reporting as a caught exception.
        if (StringUtils.isTrimEmpty(userAgent)) {
            userAgent = "api-client/1 com.fold.video/1.0(1) phone/unknown unknown unknown network/unknown";
            CrashReport.postCatchedException(new Throwable("userAgent==null"));
        }
        // header replaces any User-Agent the caller already set, unlike addHeader.
        rb.header(USER_AGENT, userAgent);
        return chain.proceed(rb.build());
    }

    private Map<String, String> getPublicParameters() {
        Map<String, String> map = new LinkedHashMap<>();
        String deviceId = DeviceUtils.getDeviceId();
        String screenHeight = String.valueOf(ScreenUtils.getScreenHeight());
        String screenWidth = String.valueOf(ScreenUtils.getScreenWidth());
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The channel is read through Bugly's stored application context; a null result falls back
        // to a fixed default channel.
        String channel = ChannelReaderUtil.getChannel(Bugly.applicationContext);
        if (channel == null) {
            channel = "60101";
        }
        map.put(DEVICE_ID, deviceId);
        map.put(SCREEN_HEIGHT, screenHeight);
        map.put(SCREEN_WIDTH, screenWidth);
        map.put(TIMESTAMP, timestamp);
        map.put(API_KEY, API_KEY_STR);
        map.put(CHANNEL, channel);
        return map;
    }

    /**
     * Builds "api-client/1 <package>/<versionName>(<versionCode>) <phone|pad>/<os> <manufacturer>
     * <model> network/<type>". For example, with package com.example.app, version 2.3, code 45, a
     * phone, OS 10, maker "m", model "x" and network "wifi", the result is "api-client/1
     * com.example.app/2.3(45) phone/10 m x network/wifi".
     */
    public static String getUAHeader() {
        StringBuilder userAgent = new StringBuilder();
        userAgent.append("api-client/1 ");
        if (!StringUtils.isTrimEmpty(AppUtils.getAppPackageName())) {
            userAgent.append(AppUtils.getAppPackageName() + "/");
        } else {
            BuglyLog.e(TAG, "packageName null");
            userAgent.append("com.fold.video" + "/");
        }
        String appVersionName = AppUtils.getAppVersionName();
        if (StringUtils.isTrimEmpty(appVersionName)) {
            appVersionName = "1.0";
            BuglyLog.e(TAG, "appVersionName null");
        }
        int appVersionCode = AppUtils.getAppVersionCode();
        // A version code of -1 is treated as unreadable and replaced with 1.
        if (appVersionCode == -1) {
            appVersionCode = 1;
            BuglyLog.e(TAG, "appVersionCode == -1");
        }
        userAgent.append(appVersionName +
                "(" + appVersionCode + ") ");
        // The device class goes directly before the OS version with a slash, for example "pad/10".
        boolean isTabletDevice = DeviceUtils.isTabletDevice();
        userAgent.append(isTabletDevice ? "pad/" : "phone/");

        String osVersion = DeviceUtils.getOSVersion();
        if (StringUtils.isTrimEmpty(osVersion)) {
            osVersion = "unknown";
            BuglyLog.e(TAG, "osVersion null");
        }
        String manufacturer = DeviceUtils.getManufacturer();
        if (StringUtils.isTrimEmpty(manufacturer)) {
            manufacturer = "unknown";
            BuglyLog.e(TAG, "manufacturer null");
        }
        String model = DeviceUtils.getModel();
        if (StringUtils.isTrimEmpty(model)) {
            model = "unknown";
            BuglyLog.e(TAG, "model null");
        }
        String netWorkType = NetworkUtils.getNetworkType().getType();
        if (StringUtils.isTrimEmpty(netWorkType)) {
            netWorkType = "unknown";
            BuglyLog.e(TAG, "netWorkType null");
        }
        // The last four fields are joined by single spaces, and only the network type carries a
        // "network/" prefix.
        userAgent.append(osVersion + " "
                + manufacturer + " "
                + model + " "
                + "network/" + netWorkType);
        return userAgent.toString();
    }
}
