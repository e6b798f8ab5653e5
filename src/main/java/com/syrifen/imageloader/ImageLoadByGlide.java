/*
 * Every display overload sends its source (address, resource id, file or bitmap) into load. load
 * finds the ImageView through the config's weak reference, picks a GIF or drawable request, and
 * applies the options that options() builds from the config. It then either adds a RequestListener
 * and loads straight into the view, or, in old-interface mode, loads into a custom
 * ImageViewTarget. pauseLoad, resumeLoad and clearImageView act on Glide's request manager for the
 * given context.
 */
package com.syrifen.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.syrifen.liblibrary.http.http.HttpSir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ImageLoadInterface over Glide 4. Every ImageConfig field is applied: placeholder and error
 * resources, size (-1 = unset), scale type, circle or rounded corners, gif, video frame position.
 * The process callback is reported through a Glide RequestListener (ready / failed, plus started
 * when the load is issued); with setOldInterface(true) it is reported by the view target itself,
 * which also reports a cleared load.
 */
class ImageLoadByGlide implements ImageLoadInterface {

    @Override
    public void display(String url, ImageConfig imageConfig) {
        // Remote addresses follow the app's server setting; local paths are loaded as they are.
        if (url != null && url.startsWith("http")) {
            // startsWith("http") matches both http and https addresses.
            url = HttpSir.url(url);
        }
        load(url, imageConfig);
    }

    @Override
    public void display(int resId, ImageConfig imageConfig) {
        load(resId, imageConfig);
    }

    @Override
    public void display(File file, ImageConfig imageConfig) {
        load(file, imageConfig);
    }

    @Override
    public void display(Bitmap bitmap, ImageConfig imageConfig) {
        load(bitmap, imageConfig);
    }

    @Override
    public void pauseLoad(Context context, String url) {
        // Pauses every request of the request manager tied to this context, not only the one for
        // this address; resumeLoad undoes it.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeLoad(Context context, String url) {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void clearImageView(Context context, ImageView imageView, String url) {
        // Cancels any load running for this view and frees the resource it shows.
        Glide.with(context).clear(imageView);
    }

    private void load(Object model, ImageConfig config) {
        // The reference is cleared once the view has been garbage collected; then there is nothing
        // to load into and the call does nothing.
        ImageView imageView = config.imageViewWeak.get();
        if (imageView == null) return;
        Context context = imageView.getContext();
        // Glide refuses loads for a destroyed activity; a late result is simply dropped.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;

        // The view's scale type is set here, and options() also turns it into a matching bitmap
        // transformation.
        if (config.scaleType != null) {
            imageView.setScaleType(config.scaleType);
        }
        RequestManager manager = Glide.with(imageView);
        // A Bitmap is always requested as a drawable, even when isGif is set, because it is
        // already decoded and has no GIF data to animate.
        RequestBuilder<? extends Drawable> builder = config.isGif && !(model instanceof Bitmap)
                ? manager.asGif() : manager.asDrawable();
        // The casts choose Glide's typed load overloads, so an Integer is loaded as a resource id
        // rather than as a generic model.
        if (model instanceof Bitmap) {
            builder = builder.load((Bitmap) model);
        } else if (model instanceof Integer) {
            builder = builder.load((Integer) model);
        } else {
            builder = builder.load(model);
        }
        builder = builder.apply(options(config));

        final ImageLoadProcessInterface process = config.imageLoadProcessInterface;
        // In old-interface mode the custom target reports the start itself. The early return keeps
        // onLoadStarted from being reported twice and the request from being started twice.
        if (process != null && config.isOldInterface) {
            intoTarget(builder, imageView, process);
            return;
        }
        if (process != null) {
            builder = listen(builder, process);
            // onLoadStarted is called before into(), so it comes first even when a memory-cached
            // result is delivered during into().
            process.onLoadStarted();
        }
        builder.into(imageView);
    }

    private RequestOptions options(ImageConfig config) {
        RequestOptions options = new RequestOptions();
        // 0 means no resource is set, so Glide's defaults stay in place.
        if (config.defaultRes != 0) options = options.placeholder(config.defaultRes);
        if (config.failRes != 0) options = options.error(config.failRes);
        if (config.width != -1 || config.height != -1) {
            // A side left at -1 keeps its original size. For example, width 200 and height -1 give
            // override(200, SIZE_ORIGINAL).
            options = options.override(config.width != -1 ? config.width : Target.SIZE_ORIGINAL,
                    config.height != -1 ? config.height : Target.SIZE_ORIGINAL);
        }
        // Glide's frame() takes the time in microseconds; it picks the video frame to show.
        if (config.startPosition != -1) options = options.frame(config.startPosition);

        // Transformations run in list order: first the scale-type crop or fit, then the circle or
        // corner rounding on its result. For example, CENTER_CROP with radius 8 gives [CenterCrop,
        // RoundedCorners(8)].
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (config.scaleType == ImageView.ScaleType.CENTER_CROP) {
            transformations.add(new CenterCrop());
        } else if (config.scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            transformations.add(new CenterInside());
        } else if (config.scaleType == ImageView.ScaleType.FIT_CENTER) {
            transformations.add(new FitCenter());
        }
        // isCircle takes precedence, and radius is ignored when it is set.
        if (config.isCircle) {
            transformations.add(new CircleCrop());
        } else if (config.radius > 0) {
            transformations.add(new RoundedCorners(config.radius));
        }
        // With no entries, no transformation is set. With several, they are passed together so
        // Glide applies them one after another.
        if (transformations.size() == 1) {
            options = options.transform(transformations.get(0));
        } else if (transformations.size() > 1) {
            @SuppressWarnings("unchecked")
            Transformation<Bitmap>[] array = transformations.toArray(new Transformation[0]);
            options = options.transform(array);
        }
        return options;
    }

    private <T extends Drawable> RequestBuilder<T> listen(RequestBuilder<T> builder, final ImageLoadProcessInterface process) {
        return builder.listener(new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                process.onLoadFailed();
                // Returning false lets Glide go on to set the resource or error drawable on the
                // view itself.
                return false;
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
                process.onResourceReady();
                return false;
            }
        });
    }

    private <T extends Drawable> void intoTarget(RequestBuilder<T> builder, ImageView imageView, final ImageLoadProcessInterface process) {
        builder.into(new ImageViewTarget<T>(imageView) {
            @Override
            protected void setResource(@Nullable T resource) {
                // Both the loaded drawable and a null (on clear) are set directly on the view.
                view.setImageDrawable(resource);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // Each super call keeps the target's default handling of the placeholder, result
                // and error drawables before the callback is told.
                super.onLoadStarted(placeholder);
                process.onLoadStarted();
            }

            @Override
            public void onResourceReady(T resource, @Nullable Transition<? super T> transition) {
                super.onResourceReady(resource, transition);
                process.onResourceReady();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                process.onLoadFailed();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Called when the request is cleared, for example by clearImageView or by a new
                // load into the same view.
                super.onLoadCleared(placeholder);
                process.onLoadCleared();
            }
        });
    }
}
