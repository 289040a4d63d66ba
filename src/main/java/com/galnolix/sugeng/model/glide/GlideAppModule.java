package com.galnolix.sugeng.model.glide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.bumptech.glide.Registry;
import com.bumptech.glide.b.a_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f;
import com.bumptech.glide.integration.okhttp3.c;
import com.bumptech.glide.load.b.g;
import com.bumptech.glide.load.engine.s;
import com.galnolix.sugeng.model.api.APIManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.l;
import okhttp3.m;
import okhttp3.w;

public class GlideAppModule extends a_2 {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(Context context, f builder) {
        // Disk cache size in bytes: 300 * 1000 * 1000 = 300,000,000, about 300 MB, kept in the
        // "image_catch" directory.
        builder.a(new com.bumptech.glide.load.engine.b.f(context, "image_catch", 300 * 1000 * 1000));
    }

    @Override
    public void registerComponents(Context context, e_2 glide, Registry registry) {
        // Both 15-second timeouts apply to image downloads made through this client.
        w client = new w.a_2()
                .b(15L, TimeUnit.SECONDS)
                .a(15L, TimeUnit.SECONDS)
                .a(new m() {
                    /**
                     * 保存服务器返回的Cookie到CookieStore中
                     */
                    @Override
                    public void saveFromResponse(HttpUrl url,
                                                 List<l> cookieList) {
                        // Only responses from the API host store cookies, so image hosts cannot
                        // overwrite the API session.
                        if (url.f().contains(APIManager.ENDPOINT)) {
                            APIManager.get().getCookieStore()
                                    .put(APIManager.ENDPOINT, cookieList);
                        }
                    }

                    /**
                     * 获取CookieStore中的Cookie，添加到即将请求服务器的request
                     */
                    @Override
                    public List<l> loadForRequest(HttpUrl url) {
                        // Cookies are sent only to the API host; every other image URL goes
                        // without them.
                        if (url.f().contains(APIManager.ENDPOINT)) {
                            List<l> cookieList = APIManager.get()
                                    .getCookieStore().get(APIManager.ENDPOINT);
                            // A non-null list is always returned, since the HTTP client expects
                            // one even when nothing is stored.
                            return cookieList == null ? new ArrayList<l>()
                                    : cookieList;
                        }
                        return new ArrayList<l>();
                    }
                })
                .a();
        c.a_2 okHttpFactory = new c.a_2(client);
        glide.j().b(g.class, InputStream.class, okHttpFactory);

        glide.j().b(File.class, BitmapFactory.Options.class, new BitmapSizeDecoder());
    }

    /**
     * Turns a File into its image dimensions and type without loading the bitmap.
     */
    class BitmapSizeDecoder implements com.bumptech.glide.load.g<File, BitmapFactory.Options> {

        @Nullable
        @Override
        public s<BitmapFactory.Options> decode(File source, int width, int height, com.bumptech.glide.load.f options) throws IOException {
            BitmapFactory.Options bo = new BitmapFactory.Options();
            // Only the header is read, so the result carries outWidth, outHeight and outMimeType
            // with no pixel memory allocated.
            bo.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bo);
            return new com.bumptech.glide.load.resource.a_2<>(bo);
        }

        @Override
        public boolean handles(File source, com.bumptech.glide.load.f options) throws IOException {
            // Accepts every file; one that cannot be decoded leaves the size fields at -1 instead
            // of failing.
            return true;
        }
    }
}
