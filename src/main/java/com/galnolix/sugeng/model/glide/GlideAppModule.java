/*
 * Configures Glide for the app with a disk cache named image_catch that prefers external storage,
 * and routes network loads through an OkHttp client with 15-second timeouts. It also adds a
 * decoder that reads only an image file's dimensions. The client's cookie jar shares APIManager's
 * cookie store for API hosts only, so image requests to the API send and update the same cookies
 * as API calls. Glide calls applyOptions before registerComponents while it builds its singleton.
 */
package com.galnolix.sugeng.model.glide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.module.AppGlideModule;
import com.galnolix.sugeng.model.api.APIManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class GlideAppModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip scanning the manifest for modules declared there.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 300 * 1000 * 1000 is 300,000,000 bytes, about 286 MiB, which fits in an int.
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, "image_catch", 300 * 1000 * 1000));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(15L, TimeUnit.SECONDS)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    /**
                     * 保存服务器返回的Cookie到CookieStore中
                     */
                    @Override
                    public void saveFromResponse(HttpUrl url,
                                                 List<Cookie> cookieList) {
                        // Cookies from other hosts are dropped; API cookies go under the single
                        // ENDPOINT key, whichever API host sent them.
                        if (APIManager.isApiHost(url.host())) {
                            APIManager.get().getCookieStore()
                                    .put(APIManager.ENDPOINT, cookieList);
                        }
                    }

                    /**
                     * 获取CookieStore中的Cookie，添加到即将请求服务器的request
                     */
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        if (APIManager.isApiHost(url.host())) {
                            List<Cookie> cookieList = APIManager.get()
                                    .getCookieStore().get(APIManager.ENDPOINT);
                            // A missing entry becomes an empty list, because OkHttp expects a
                            // non-null list here.
                            return cookieList == null ? new ArrayList<Cookie>()
                                    : cookieList;
                        }
                        return new ArrayList<Cookie>();
                    }
                })
                .build();
        OkHttpUrlLoader.Factory okHttpFactory = new OkHttpUrlLoader.Factory(client);
        // This uses replace rather than append, so GlideUrl loads go through this client instead
        // of Glide's default URL loader.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, okHttpFactory);

        glide.getRegistry().append(File.class, BitmapFactory.Options.class, new BitmapSizeDecoder());
    }

    class BitmapSizeDecoder implements ResourceDecoder<File, BitmapFactory.Options> {

        @Nullable
        @Override
        public Resource<BitmapFactory.Options> decode(File source, int width, int height, Options options) throws IOException {
            BitmapFactory.Options bo = new BitmapFactory.Options();
            bo.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile allocates no bitmap and fills only the size
            // and MIME fields, so its return value is ignored.
            BitmapFactory.decodeFile(source.getAbsolutePath(), bo);
            return new SimpleResource<>(bo);
        }

        @Override
        public boolean handles(File source, Options options) throws IOException {
            // Accepts every file and ignores the requested width and height; for an undecodable
            // file, outWidth and outHeight come back as -1 rather than an exception being thrown.
            return true;
        }
    }
}
