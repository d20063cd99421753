/*
 * Wraps Glide's RequestBuilder so that every chained call keeps the TypedRequestBuilder type, and
 * callers can keep chaining without casting. Each override passes its arguments to the same base
 * method and casts the result back. It adds no state and changes no option. The casts rely on the
 * base returning this builder or a clone of it, and a clone keeps the runtime class. One
 * constructor starts a fresh request from a Glide instance and request manager. The other copies
 * an existing builder under a new transcode class, which getDownloadOnlyRequest uses to switch to
 * File.
 */
package app.cache.injection;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * TranscodeType is the type a finished request delivers, such as Drawable or File. Every method
 * below returns a builder of the same TranscodeType, except getDownloadOnlyRequest, which switches
 * it to File.
 */
public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{


    /**
     * Passes all four arguments to the base unchanged. The builder holds no settings of its own,
     * so every option comes from the chained calls that follow.
     */
    public TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // Only the memory cache is skipped; disk cache lookups still depend on diskCacheStrategy,
        // which is set separately.
        return (TypedRequestBuilder<TranscodeType>)super.skipMemoryCache(skip);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (TypedRequestBuilder<TranscodeType>)super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {

        // The thumbnail request runs alongside the main one, and its result shows only until the
        // main result arrives. A null argument clears any thumbnail set earlier.
        return (TypedRequestBuilder<TranscodeType>)super.thumbnail(thumbnailRequest);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Accepts any model type. Glide picks the loader from the model's runtime class when the
        // request runs, so an unsupported type fails then rather than here.
        return (TypedRequestBuilder<TranscodeType>)super.load(model);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>)super.fallback(drawable);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> optionalFitCenter() {
        return (TypedRequestBuilder<TranscodeType>)super.optionalFitCenter();
    }

    @Deprecated
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (TypedRequestBuilder<TranscodeType>)super.load(url);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (TypedRequestBuilder<TranscodeType>)super.error(errorBuilder);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // sizeMultiplier scales the target size for a thumbnail made from the same model. With
        // 0.25 and a 400 by 400 target, the thumbnail decodes at 100 by 100. The base rejects
        // values outside 0 to 1.
        return (TypedRequestBuilder<TranscodeType>)super.thumbnail(sizeMultiplier);
    }


    @SafeVarargs
    @NonNull
    @Override
    public final TypedRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (TypedRequestBuilder<TranscodeType>)super.thumbnail(thumbnails);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (TypedRequestBuilder<TranscodeType>)super.downsample(strategy);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (TypedRequestBuilder<TranscodeType>)super.priority(priority);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners set earlier with this one, while addListener appends. When both
        // are used, call this one first, or the appended listeners are dropped.
        return (TypedRequestBuilder<TranscodeType>)super.listener(requestListener);
    }

    @Deprecated
    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> transforms(
            @NonNull Transformation<Bitmap>... transformations) {
        return (TypedRequestBuilder<TranscodeType>)super.transforms(transformations);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        // The signature becomes part of the cache key. Changing it, for example to a version
        // number of the source, makes later loads miss entries cached under the old signature.
        return (TypedRequestBuilder<TranscodeType>)super.signature(signature);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder, and later chained calls still override what
        // was merged. Because this override returns the subclass, getDownloadOnlyRequest can chain
        // it without a cast.
        return (TypedRequestBuilder<TranscodeType>)super.apply(requestOptions);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> theme(@NonNull Resources.Theme theme) {
        return (TypedRequestBuilder<TranscodeType>)super.theme(theme);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>)super.transform(transformation);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> circleCrop() {
        return (TypedRequestBuilder<TranscodeType>)super.circleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable File model) {
        // This overload and the other load overloads differ only in the model type they hand to
        // the base.
        return (TypedRequestBuilder<TranscodeType>)super.load(model);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The transition sets how the result appears on its target; dontAnimate further down turns
        // animation off instead.
        return (TypedRequestBuilder<TranscodeType>)super.transition(transitionOptions);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> centerCrop() {
        return (TypedRequestBuilder<TranscodeType>)super.centerCrop();
    }

    @Override
    public TypedRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // When true, the request completes from the memory or disk cache or fails; it never
        // fetches the source.
        return (TypedRequestBuilder<TranscodeType>)super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@DrawableRes @Nullable Integer resourceId) {
        // resourceId must name a drawable resource, as @DrawableRes marks, and is loaded as an
        // Android resource model.
        return (TypedRequestBuilder<TranscodeType>)super.load(resourceId);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> fitCenter() {
        return (TypedRequestBuilder<TranscodeType>)super.fitCenter();
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>)super.placeholder(drawable);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> dontAnimate() {
        return (TypedRequestBuilder<TranscodeType>)super.dontAnimate();
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        // Returns a copy whose later option changes do not reach this builder. The cast holds
        // because clone keeps the runtime class.
        return (TypedRequestBuilder<TranscodeType>)super.clone();
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> dontTransform() {
        return (TypedRequestBuilder<TranscodeType>)super.dontTransform();
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        // Narrows decoding to resourceClass, such as Bitmap, before the transcode step turns the
        // decoded resource into TranscodeType.
        return (TypedRequestBuilder<TranscodeType>)super.decode(resourceClass);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        return (TypedRequestBuilder<TranscodeType>)super.format(format);
    }

    /**
     * Builds a File builder from this one through the copy constructor at the end of the class,
     * keeping the model and settings. It then applies the base's DOWNLOAD_ONLY_OPTIONS. Because
     * apply returns this subclass, the result needs no cast.
     */
    @Override
    public TypedRequestBuilder<File> getDownloadOnlyRequest() {
        return (new TypedRequestBuilder<File>(File.class, this)).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (TypedRequestBuilder<TranscodeType>)super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> transform(
            @NonNull Transformation<Bitmap>... transformations) {
        return (TypedRequestBuilder<TranscodeType>)super.transform(transformations);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>)super.error(drawable);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(
            @NonNull DiskCacheStrategy diskCacheStrategy) {
        return (TypedRequestBuilder<TranscodeType>)super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> encodeQuality(int encodeQuality) {
        // encodeQuality follows Bitmap.compress's scale of 0 to 100 and matters only for lossy
        // formats chosen through encodeFormat, such as JPEG.
        return (TypedRequestBuilder<TranscodeType>)super.encodeQuality(encodeQuality);
    }

    @NonNull
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass,
                                                             @NonNull Transformation<Y> transformation) {
        return (TypedRequestBuilder<TranscodeType>)super.optionalTransform(resourceClass, transformation);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (TypedRequestBuilder<TranscodeType>)super.fallback(resourceId);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the decode size in pixels whatever the target's own size. override(300, 200)
        // decodes to fit 300 by 200.
        return (TypedRequestBuilder<TranscodeType>)super.override(width, height);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (TypedRequestBuilder<TranscodeType>)super.error(resourceId);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> override(int size) {
        // Uses size for both width and height, so override(128) equals override(128, 128).
        return (TypedRequestBuilder<TranscodeType>)super.override(size);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> timeout(int timeoutMs) {
        // timeoutMs is in milliseconds, so 5000 waits up to five seconds on network source
        // fetches.
        return (TypedRequestBuilder<TranscodeType>)super.timeout(timeoutMs);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        // Unlike transform, the optional forms apply the transformation only to resource types it
        // fits and skip the rest instead of failing.
        return (TypedRequestBuilder<TranscodeType>)super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (TypedRequestBuilder<TranscodeType>)super.optionalCircleCrop();
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCenterInside() {
        return (TypedRequestBuilder<TranscodeType>)super.optionalCenterInside();
    }

    @NonNull
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> transform(@NonNull Class<Y> resourceClass,
                                                     @NonNull Transformation<Y> transformation) {

        // Registers the transformation for resourceClass alone, so one request can carry a
        // different transformation for each decoded type.
        return (TypedRequestBuilder<TranscodeType>)super.transform(resourceClass, transformation);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        // The byte array is the model itself and is decoded directly, with no network or file
        // lookup.
        return (TypedRequestBuilder<TranscodeType>)super.load(model);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (TypedRequestBuilder<TranscodeType>)super.useAnimationPool(useAnimationPool);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(
            boolean useUnlimitedSourceThreadPool) {
        return (TypedRequestBuilder<TranscodeType>)super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceThreadPool);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> disallowHardwareConfig() {
        // Blocks hardware bitmaps. This matters when the result's pixels must be read or drawn on
        // a software canvas.
        return (TypedRequestBuilder<TranscodeType>)super.disallowHardwareConfig();
    }

    @Override
    public TypedRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        // Appends to the listeners already set rather than replacing them, and they are called in
        // the order they were added.
        return (TypedRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (TypedRequestBuilder<TranscodeType>)super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> frame(long frameTimeMicros) {
        // frameTimeMicros is in microseconds, so 2_000_000 picks the frame two seconds into a
        // video model.
        return (TypedRequestBuilder<TranscodeType>)super.frame(frameTimeMicros);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (TypedRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (TypedRequestBuilder<TranscodeType>)super.encodeFormat(format);
    }

    @NonNull
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y y) {
        // Sets any Glide option by its key. A later set call with the same option replaces the
        // earlier value.
        return (TypedRequestBuilder<TranscodeType>)super.set(option, y);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> centerInside() {
        return (TypedRequestBuilder<TranscodeType>)super.centerInside();
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (TypedRequestBuilder<TranscodeType>)super.load(bitmap);
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable String string) {
        // A string model may be a URL, a file path or the text of a content Uri; the loader is
        // chosen from its form when the request runs.
        return (TypedRequestBuilder<TranscodeType>)super.load(string);
    }

    public TypedRequestBuilder(Class<TranscodeType> cls, RequestBuilder<?> requestBuilder) {
        // Copies the model, options and request manager from requestBuilder but sets cls as the
        // new transcode type. getDownloadOnlyRequest relies on it to switch to File.
        super(cls, requestBuilder);
    }
}
