/*
 * Glide integration that loads application icons by package name or APK path. AppIconModule sizes
 * the caches and prepends AppIconLoaderFactory for ImageKey to ByteBuffer. loadAppIcon builds an
 * ImageKey whose prefix encodes both the source kind and the light or dark theme. AppIconLoader
 * accepts keys by prefix, and AppIconFetcher resolves ApplicationInfo, loads or generates the
 * icon, runs it through ImageUtil and returns PNG bytes through Glide's callback.
 */
package com.vivo.safecenter.common.ui.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Preconditions;
import com.vivo.safecenter.R;
import com.vivo.safecenter.SafeCenterApp;
import com.vivo.safecenter.utils.PaySafeCommonUtils;

import app.ui.DynamicIconUtils;
import app.ui.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class Image {

    public static class AppIconModule implements GlideModule {

        @SuppressLint("ObsoleteSdkInt")
        @Override
        public void applyOptions(Context context, GlideBuilder builder) {
            // 内存缓存为最大内存的 2/16
            long memoryCache = Runtime.getRuntime().maxMemory() / 16 * 2;
            builder.setMemoryCache(new LruResourceCache(memoryCache));
            Application appContext = SafeCenterApp.getInstance();
            // Without an application instance, no disk cache is set here and Glide keeps its
            // default.
            if (appContext != null) {
                // 200M
                long diskCacheSizeBytes = 1024 * 1024 * 200L;
                builder.setDiskCache(new InternalCacheDiskCacheFactory(appContext, diskCacheSizeBytes));
            }
        }

        @Override
        public void registerComponents(Context context, Glide glide, Registry registry) {
            // Prepending makes Glide try this factory before any other loader registered for
            // ImageKey.
            registry.prepend(ImageKey.class, ByteBuffer.class, new AppIconLoaderFactory(context));
        }
    }

    @SuppressLint("CheckResult")
    public static void loadAppIcon(String packageName, ImageView iv) {
        // 设置占位图
        if (iv != null && iv.getDrawable() == null) {
            iv.setImageResource(R.drawable.ic_uninstall_default);
        }

        RequestOptions options;
        // After the step above, a non-null view always has a drawable here. Reusing it as the
        // placeholder keeps the current icon visible while the new one loads.
        if (iv != null && iv.getDrawable() != null) {
            options = new RequestOptions()
                    .placeholder(iv.getDrawable()).error(R.drawable.ic_uninstall_default);
        } else {
            options = new RequestOptions()
                    .placeholder(R.drawable.ic_uninstall_default).error(R.drawable.ic_uninstall_default);
        }

        // Disk caching is off, so an icon missing from the memory cache is regenerated by
        // AppIconFetcher.
        options.diskCacheStrategy(DiskCacheStrategy.NONE);

        RequestManager rm = Glide.with(iv);
        // The theme prefix gives light and dark icons different keys, so they never share a cache
        // entry.
        String prefix = SafeCenterApp.darkMode ? "package_dark:" : "package_light:";
        ImageKey key = new ImageKey(prefix + packageName);
        rm.load(key).apply(options).into(iv);
    }

    public static class ImageKey implements Key {

        private final String key;

        public ImageKey(String key) {
            this.key = Preconditions.checkNotNull(key);
        }

        public final String getKey() {
            return key;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof ImageKey) {
                String other = ((ImageKey) o).key;
                // Equality and hashCode both use only the key string, so equal strings map to the
                // same cache entry.
                return TextUtils.equals(this.key, other);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return this.key.hashCode();
        }

        @Override
        public final String toString() {
            return "ObjectKey{" + "object=" + this.key + '}';
        }

        @Override
        public final void updateDiskCacheKey(MessageDigest messageDigest) {
            // CHARSET is inherited from Glide's Key interface, so the disk-cache digest covers the
            // same string that equality uses.
            messageDigest.update(key.getBytes(CHARSET));
        }
    }

    public static final class AppIconLoaderFactory implements ModelLoaderFactory<ImageKey, ByteBuffer> {

        private final Context context;

        public AppIconLoaderFactory(Context context) {
            // Keeping only the application context stops the factory from holding whatever context
            // Glide passed in.
            this.context = context.getApplicationContext();
        }

        @Override
        public final ModelLoader<ImageKey, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            return new AppIconLoader(context);
        }

        @Override
        public final void teardown() {
            // unused
        }
    }

    public static final class AppIconLoader implements ModelLoader<ImageKey, ByteBuffer> {
        private final Context context;

        AppIconLoader(Context context) {
            this.context = context;
        }

        @Override
        public final LoadData<ByteBuffer> buildLoadData(ImageKey model, int width, int height, Options options) {
            // ObjectKey wraps the model, so its identity rests on ImageKey's equals and hashCode.
            return new LoadData<>(new ObjectKey(model), new AppIconFetcher(model, context));
        }

        @Override
        public final boolean handles(ImageKey model) {
            String path = model.getKey();
            // Exactly these eight prefixes are accepted. quick_app keys pass here but match no
            // branch in loadData, so they end in onLoadFailed.
            return path.startsWith("apkPath_light:") || path.startsWith("apkPath_dark:") ||
                    path.startsWith("package_light:") || path.startsWith("package_dark:")
                    || path.startsWith("quick_app_light:") || path.startsWith("quick_app_dark:")
                    || path.startsWith("phone_cool_light:") || path.startsWith("phone_cool_dark:");
        }
    }

    public static class AppIconFetcher implements DataFetcher<ByteBuffer> {
        final String path;
        final Context context;

        AppIconFetcher(ImageKey model, Context context) {
            this.path = model.getKey();
            this.context = context;
        }

        @Override
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public final DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public final void cleanup() {
            // unused
        }

        @Override
        public final void cancel() {
            // unused
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super ByteBuffer> callback) {
            // Every path through this method ends in exactly one callback call, either
            // onLoadFailed or onDataReady.
            boolean isNightMode = false;
            ApplicationInfo applicationInfo = null;
            Bitmap bitmap = null;
            PackageManager pm = context.getPackageManager();

            // 按前缀取出apk路径或包名，并区分浅色/暗色
            if (path.startsWith("apkPath_light:") || path.startsWith("apkPath_dark:")) {
                boolean isNight = path.startsWith("apkPath_dark:");
                isNightMode = isNight;
                // The text after the prefix is the archive path: "apkPath_dark:/data/a.apk" gives
                // "/data/a.apk" with night mode on.
                String sourceDir = path.substring((isNight ? "apkPath_dark:" : "apkPath_light:").length());
                PackageInfo packageInfo = pm.getPackageArchiveInfo(sourceDir, 0);
                if (packageInfo != null) {
                    applicationInfo = packageInfo.applicationInfo;
                    // The archive's ApplicationInfo has its source paths set to the file so that
                    // loadIcon can read resources from it.
                    applicationInfo.sourceDir = sourceDir;
                    applicationInfo.publicSourceDir = sourceDir;
                }
            } else if (path.startsWith("package_light:") || path.startsWith("package_dark:") || path.startsWith("phone_cool_light:") || path.startsWith("phone_cool_dark:")) {
                String prefix;
                // The matched prefix decides night mode: both dark variants set it true and both
                // light variants set it false.
                final boolean isPackgeLight = path.startsWith("package_light:");
                final boolean isPackgeDark = path.startsWith("package_dark:");
                if (isPackgeLight) {
                    prefix = "package_light:";
                    isNightMode = false;
                } else if (isPackgeDark) {
                    prefix = "package_dark:";
                    isNightMode = true;
                } else if (path.startsWith("phone_cool_light:")) {
                    prefix = "phone_cool_light:";
                    isNightMode = false;
                } else {
                    prefix = "phone_cool_dark:";
                    isNightMode = true;
                }
                String packageName = path.substring(prefix.length());
                try {
                    applicationInfo = pm.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // An uninstalled package fails at once, before any icon work.
                    callback.onLoadFailed(e);
                    return;
                }

                if ("com.evmerel.calendar".equals(packageName)) {
                    // For this one package the icon comes from DynamicIconUtils as a bitmap rather
                    // than from the static application icon.
                    bitmap = DynamicIconUtils.getCalendarDynamicIcon(context);
                }
            }

            if (applicationInfo == null) {
                callback.onLoadFailed(new IllegalArgumentException("cannot get application info"));
                return;
            }

            Drawable drawable = null;
            if (bitmap == null) {
                // The static icon is loaded only when no dynamic bitmap was produced.
                drawable = applicationInfo.loadIcon(pm);
            }

            // 无图标
            if (drawable == null && bitmap == null) {
                callback.onLoadFailed(new RuntimeException("error to load bitmap"));
                return;
            }

            // 仅在9.0及以上系统的浅色模式下为true
            boolean lightMode = PaySafeCommonUtils.getRomVersion() >= 9.0F && !isNightMode;

            // phone_cool keys go through createNightIcon; all other keys go through
            // createIconBitmap with the package name. A dynamic bitmap is first wrapped in a
            // BitmapDrawable so that both helpers receive a Drawable.
            if (path.startsWith("phone_cool_light:") || path.startsWith("phone_cool_dark:")) {
                if (bitmap == null) {
                    bitmap = ImageUtil.getInstance(this.context).createNightIcon(
                            drawable, this.context, lightMode);
                } else {
                    drawable = new BitmapDrawable(bitmap);
                    bitmap = ImageUtil.getInstance(this.context).createNightIcon(
                            drawable, this.context, lightMode);
                }
            } else {
                if (bitmap == null) {
                    bitmap = ImageUtil.getInstance(context).createIconBitmap(
                            drawable, applicationInfo.packageName, lightMode);
                } else {
                    drawable = new BitmapDrawable(bitmap);
                    bitmap = ImageUtil.getInstance(context).createIconBitmap(
                            drawable, applicationInfo.packageName, lightMode);
                }
            }

            if (bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                callback.onDataReady(ByteBuffer.wrap(bos.toByteArray()));
                // The byte array already holds the encoded copy, so the bitmap is no longer
                // needed.
                bitmap.recycle();
            } else {
                // Reached when the ImageUtil helper returns null.
                Exception e = new RuntimeException("error to load bitmap");
                callback.onLoadFailed(e);
            }
        }

    }

}
