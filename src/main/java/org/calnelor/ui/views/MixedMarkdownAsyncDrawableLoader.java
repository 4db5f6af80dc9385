/*
 * Loads images for Markwon async drawables from two sources: http destinations through Glide, and
 * other destinations parsed as document ids through a receiver drawable. The owner first passes
 * prepared data through setPreparedData: sizes, documents, the resolved, ready and failed
 * destination sets, a width limit and a generation number. It may then call
 * applyPreparedDataToDrawables to resize placeholders and start loads that were waiting. Markwon
 * drives placeholder, load and cancel, and the placeholders map lets cancel put back the
 * placeholder a drawable started with. Each Glide request is stamped with the generation, so a
 * result from an older generation is dropped and the drawable is loaded again.
 */
package org.calnelor.ui.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.DrawableUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.yknet.TLRPC;

final class MixedMarkdownAsyncDrawableLoader extends AsyncDrawableLoader {

    private final RequestManager requestManager;
    private final MixedMarkdownImagesPlugin.ReceiverFactory receiverFactory;
    private final MixedMarkdownImagesPlugin.ErrorDrawableFactory errorDrawableFactory;
    private final Runnable onImageBoundsChanged;

    /**
     * Holds the Glide request that is in flight for each drawable; callbacks compare themselves to
     * this entry and ignore their result once they have been replaced or removed.
     */
    private final Map<AsyncDrawable, Target<?>> glideTargets = new HashMap<>(2);
    /**
     * Holds the active receiver for each drawable; cancel detaches it and removes it.
     */
    private final Map<AsyncDrawable, MarkdownImageReceiverDrawable> receivers = new HashMap<>(2);
    /**
     * Both key and value are weak, so entries vanish once the drawable or its placeholder is
     * collected; only drawables that got a placeholder from placeholder() appear here.
     */
    private final Map<AsyncDrawable, WeakReference<Drawable>> placeholders = new WeakHashMap<>();
    /**
     * Drawables showing the error drawable because their http destination failed; cancel uses this
     * membership to know it must put the placeholder back.
     */
    private final Set<AsyncDrawable> failedHttpDrawables = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Values are read as {width, height}.
     */
    private Map<String, int[]> preparedImageSizes = new HashMap<>();
    private Map<Long, TLRPC.Document> preparedDocuments = new HashMap<>();
    private Set<String> resolvedDestinations = new LinkedHashSet<>();
    private Set<String> httpLoadReadyDestinations = new LinkedHashSet<>();
    private Set<String> failedHttpDestinations = new LinkedHashSet<>();
    private final int defaultImageWidth;
    private final int defaultImageHeight;
    private final int requestTimeoutMs;
    private int imageWidthLimit;
    /**
     * Starts at -1, so the first setPreparedData with any other generation counts as a new
     * generation.
     */
    private int preparedGeneration = -1;

    MixedMarkdownAsyncDrawableLoader(RequestManager requestManager,
                                     MixedMarkdownImagesPlugin.ReceiverFactory receiverFactory,
                                     MixedMarkdownImagesPlugin.ErrorDrawableFactory errorDrawableFactory,
                                     Runnable onImageBoundsChanged,
                                     int defaultImageWidth,
                                     int defaultImageHeight,
                                     int requestTimeoutMs) {
        this.requestManager = requestManager;
        this.receiverFactory = receiverFactory;
        this.errorDrawableFactory = errorDrawableFactory;
        this.onImageBoundsChanged = onImageBoundsChanged;
        this.defaultImageWidth = defaultImageWidth;
        this.defaultImageHeight = defaultImageHeight;
        // A zero or negative timeout becomes 1 ms.
        this.requestTimeoutMs = Math.max(1, requestTimeoutMs);
        this.imageWidthLimit = defaultImageWidth;
    }

    /**
     * The maps and sets are copied, so later changes by the caller do not reach the loader.
     * Example in the same generation: old failed {a}, new failed {b}, ready {a, c} gives failed
     * {b, a} and ready {c}.
     */
    void setPreparedData(Map<String, int[]> imageSizes,
                         Map<Long, TLRPC.Document> documents,
                         Set<String> resolvedDestinations,
                         Set<String> httpLoadReadyDestinations,
                         Set<String> failedHttpDestinations,
                         int imageWidthLimit,
                         int preparedGeneration) {
        // Failures recorded for the same generation are kept across updates
        Set<String> inheritedFailures = this.preparedGeneration == preparedGeneration
            ? new LinkedHashSet<>(this.failedHttpDestinations)
            : new LinkedHashSet<String>();
        // A new generation drops the per-drawable failure marks together with the inherited
        // failures.
        if (this.preparedGeneration != preparedGeneration) {
            failedHttpDrawables.clear();
        }
        this.preparedGeneration = preparedGeneration;
        this.preparedImageSizes = new HashMap<>(imageSizes);
        this.preparedDocuments = new HashMap<>(documents);
        this.resolvedDestinations = new LinkedHashSet<>(resolvedDestinations);
        this.httpLoadReadyDestinations = new LinkedHashSet<>(httpLoadReadyDestinations);
        this.failedHttpDestinations = new LinkedHashSet<>(failedHttpDestinations);
        this.failedHttpDestinations.addAll(inheritedFailures);
        // A failed destination never stays ready, so load shows the error drawable instead of
        // starting Glide.
        this.httpLoadReadyDestinations.removeAll(this.failedHttpDestinations);
        this.imageWidthLimit = Math.max(1, imageWidthLimit);
    }

    /**
     * Resizes each live placeholder that has a prepared size, and returns true if any drawable's
     * bounds changed. Drawables whose placeholder was collected or that have no prepared size are
     * skipped.
     */
    boolean applyPreparedDataToDrawables() {
        boolean changed = false;
        List<AsyncDrawable> drawables = new ArrayList<>(placeholders.keySet());
        for (AsyncDrawable drawable : drawables) {
            if (drawable == null) {
                continue;
            }
            WeakReference<Drawable> placeholderRef = placeholders.get(drawable);
            Drawable placeholder = placeholderRef != null ? placeholderRef.get() : null;
            Rect bounds = getPreparedImageBounds(drawable.getDestination());
            if (placeholder == null || bounds == null) {
                continue;
            }
            // Copied, because getBounds returns the drawable's own Rect, which setResult may
            // change.
            Rect previous = new Rect(drawable.getBounds());
            placeholder.setBounds(bounds);
            Drawable result = drawable.getResult();
            MarkdownImageReceiverDrawable receiver = receivers.get(drawable);
            // A receiver for a resolved destination takes the new size, and setting it again makes
            // the AsyncDrawable take its new bounds.
            if (receiver != null && resolvedDestinations.contains(drawable.getDestination())) {
                receiver.setLayoutSize(bounds.width(), bounds.height());
                drawable.setResult(receiver);
            } else if (result == placeholder) {
                drawable.setResult(placeholder);
                if (drawable.isAttached() && !glideTargets.containsKey(drawable)) {
                    load(drawable);
                }
            }
            if (!previous.equals(drawable.getBounds())) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Calls carrying a stale generation are ignored. Only attached drawables switch to the error
     * drawable now; a detached one gets it from load's failed check once it is loaded again.
     */
    void markHttpPreparationFailed(String destination, int preparedGeneration) {
        if (preparedGeneration != this.preparedGeneration) {
            return;
        }
        httpLoadReadyDestinations.remove(destination);
        failedHttpDestinations.add(destination);
        List<AsyncDrawable> drawables = new ArrayList<>(placeholders.keySet());
        for (AsyncDrawable drawable : drawables) {
            if (drawable == null || !destination.equals(drawable.getDestination()) || !drawable.isAttached()) {
                continue;
            }
            failedHttpDrawables.add(drawable);
            setError(drawable);
        }
    }

    /**
     * For example, a prepared size {320, 180} gives Rect(0, 0, 320, 180); an unprepared
     * destination gives null.
     */
    @Nullable
    Rect getPreparedImageBounds(@Nullable String destination) {
        int[] size = preparedImageSizes.get(destination);
        if (size == null) {
            return null;
        }
        return new Rect(0, 0, size[0], size[1]);
    }

    /**
     * Same as getPreparedImageBounds, but null unless the destination is in the resolved set.
     */
    @Nullable
    Rect getResolvedImageBounds(@Nullable String destination) {
        if (!resolvedDestinations.contains(destination)) {
            return null;
        }
        return getPreparedImageBounds(destination);
    }

    @Override
    public void load(@NonNull AsyncDrawable drawable) {
        // Cancels first, so any earlier Glide target or receiver for this drawable is released
        // before a new one starts.
        cancel(drawable);
        final String destination = drawable.getDestination();
        if (MixedMarkdownImagesPlugin.isHttpUrl(destination)) {
            if (failedHttpDestinations.contains(destination)) {
                failedHttpDrawables.add(drawable);
                setError(drawable);
                return;
            }
            // Not ready yet: nothing starts and the drawable keeps its placeholder until
            // applyPreparedDataToDrawables or a later load.
            if (!httpLoadReadyDestinations.contains(destination)) {
                return;
            }
            loadWithGlide(drawable);
            return;
        }
        Long documentId = MixedMarkdownImagesPlugin.parseDocumentId(destination);
        // Any destination that is neither http nor a document id gets the error drawable.
        if (documentId == null) {
            setError(drawable);
            return;
        }
        loadWithImageReceiver(drawable, documentId);
    }

    /**
     * Captures the generation at request time. The request size comes from the prepared bounds,
     * each side at least 1 (a 0×40 box asks for 1×40), or from the defaults when there is no
     * prepared size.
     */
    private void loadWithGlide(AsyncDrawable drawable) {
        final String destination = drawable.getDestination();
        final int requestGeneration = preparedGeneration;
        final Rect bounds = getPreparedImageBounds(destination);
        final int requestWidth = bounds == null ? defaultImageWidth : Math.max(1, bounds.width());
        final int requestHeight = bounds == null ? defaultImageHeight : Math.max(1, bounds.height());
        final Target<Drawable> target = new CustomTarget<Drawable>(requestWidth, requestHeight) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // A target that has been replaced or cancelled drops its result.
                if (glideTargets.get(drawable) != this) {
                    return;
                }
                if (requestGeneration != preparedGeneration) {
                    glideTargets.remove(drawable);
                    // The clear is posted rather than run inline because Glide does not allow
                    // clearing a target from inside its own callback. An attached drawable with no
                    // newer request is then loaded again for the current generation.
                    AndroidUtilities.runOnUIThread(() -> {
                        requestManager.clear(this);
                        if (drawable.isAttached() && !glideTargets.containsKey(drawable)) {
                            load(drawable);
                        }
                    });
                    return;
                }
                // The destination failed while this request was running, so the result is dropped
                // and the drawable keeps the error drawable.
                if (failedHttpDestinations.contains(destination)) {
                    glideTargets.remove(drawable);
                    AndroidUtilities.runOnUIThread(() -> requestManager.clear(this));
                    return;
                }
                // Wrapping in AspectFitDrawable lets an image whose shape differs from the
                // prepared box fit inside it without stretching.
                if (drawable.isAttached()) {
                    failedHttpDrawables.remove(drawable);
                    Drawable toApply = new AspectFitDrawable(resource);
                    if (bounds != null) {
                        toApply.setBounds(bounds);
                    } else {
                        // With no prepared bounds, the image's intrinsic size is used when its
                        // bounds are empty.
                        DrawableUtils.applyIntrinsicBoundsIfEmpty(toApply);
                    }
                    drawable.setResult(toApply);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failure from the current target in the current generation marks the
                // destination failed for every attached drawable using it; a stale failure only
                // frees its map entry.
                if (glideTargets.get(drawable) == this && requestGeneration == preparedGeneration) {
                    glideTargets.remove(drawable);
                    markHttpPreparationFailed(destination, requestGeneration);
                } else if (glideTargets.get(drawable) == this) {
                    glideTargets.remove(drawable);
                }
                // Posted for the same reason as the clear in onResourceReady.
                AndroidUtilities.runOnUIThread(() -> requestManager.clear(this));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // no-op
            }
        };
        // Registered before into(), so a callback delivered during into(), such as from the memory
        // cache, already finds this target as current.
        glideTargets.put(drawable, target);

        // DATA caches the source bytes, and CENTER_INSIDE with override downsamples the image to
        // fit within the requested size.
        requestManager
            .load(destination)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .downsample(DownsampleStrategy.CENTER_INSIDE)
            .timeout(requestTimeoutMs)
            .override(requestWidth, requestHeight)
            .into(target);
    }

    /**
     * The single-element array lets the callback refer to the receiver made by the same create
     * call. When the receiver reports a change, the callback sets it again only if it is still
     * current and the drawable is attached, and runs onImageBoundsChanged only when the bounds
     * actually changed.
     */
    private void loadWithImageReceiver(AsyncDrawable drawable, long documentId) {
        final MarkdownImageReceiverDrawable[] receiverRef = new MarkdownImageReceiverDrawable[1];
        MarkdownImageReceiverDrawable receiver = receiverFactory.create(drawable, () -> {
            MarkdownImageReceiverDrawable current = receiverRef[0];
            if (current == null || receivers.get(drawable) != current || !drawable.isAttached()) {
                return;
            }
            Rect before = new Rect(drawable.getBounds());
            drawable.setResult(current);
            if (!before.equals(drawable.getBounds())) {
                onImageBoundsChanged.run();
            }
        });
        receiverRef[0] = receiver;
        receivers.put(drawable, receiver);
        // The width limit and layout size are set before attach and load, so the first layout
        // already uses them.
        receiver.setDisplayWidthLimit(imageWidthLimit);
        Rect bounds = getPreparedImageBounds(drawable.getDestination());
        if (bounds != null) {
            receiver.setLayoutSize(bounds.width(), bounds.height());
        }
        receiver.attach();
        drawable.setResult(receiver);
        // The prepared document is null when none was prepared for this id; the flag tells the
        // receiver whether the destination is resolved.
        receiver.load(documentId, preparedDocuments.get(documentId), resolvedDestinations.contains(drawable.getDestination()));
    }

    private void setError(@NonNull AsyncDrawable drawable) {
        Drawable errorDrawable = errorDrawableFactory.create();
        Rect bounds = getPreparedImageBounds(drawable.getDestination());
        // Without a prepared size, the error drawable takes the default size.
        errorDrawable.setBounds(bounds == null ? new Rect(0, 0, defaultImageWidth, defaultImageHeight) : bounds);
        drawable.setResult(errorDrawable);
    }

    /**
     * Puts the placeholder back only if something had replaced it: an error for a failed http
     * destination, a Glide request or a receiver. Otherwise the current result is left alone. If
     * the placeholder has been collected, the result is cleared instead.
     */
    @Override
    public void cancel(@NonNull AsyncDrawable drawable) {
        boolean shouldRestorePlaceholder = failedHttpDrawables.remove(drawable);
        Target<?> target = glideTargets.remove(drawable);
        if (target != null) {
            requestManager.clear(target);
            shouldRestorePlaceholder = true;
        }
        MarkdownImageReceiverDrawable receiver = receivers.remove(drawable);
        if (receiver != null) {
            receiver.detach();
            shouldRestorePlaceholder = true;
        }
        if (shouldRestorePlaceholder) {
            WeakReference<Drawable> placeholderRef = placeholders.get(drawable);
            Drawable placeholder = placeholderRef != null ? placeholderRef.get() : null;
            if (placeholder != null) {
                drawable.setResult(placeholder);
            } else {
                drawable.clearResult();
            }
        }
    }

    @Nullable
    @Override
    public Drawable placeholder(@NonNull AsyncDrawable drawable) {
        Rect bounds = getPreparedImageBounds(drawable.getDestination());
        if (bounds == null) {
            return null;
        }
        // A transparent color reserves the layout space without drawing anything.
        ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);
        placeholder.setBounds(bounds);
        placeholders.put(drawable, new WeakReference<>(placeholder));
        return placeholder;
    }

    /**
     * Scales the delegate to fit inside its bounds and centres it. It forwards the delegate's
     * invalidate and schedule callbacks and its Animatable calls, so animated images keep running
     * through the wrapper.
     */
    private static final class AspectFitDrawable extends Drawable implements Drawable.Callback, Animatable {
        private final Drawable delegate;

        private AspectFitDrawable(Drawable delegate) {
            this.delegate = delegate;
            delegate.setCallback(this);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The fit is recomputed on every draw from the current bounds. Example: bounds 300×300
            // and an image 600×300 give scale min(0.5, 1) = 0.5, so the image is drawn 300×150 at
            // left 0, top 75.
            Rect bounds = getBounds();
            int intrinsicWidth = delegate.getIntrinsicWidth();
            int intrinsicHeight = delegate.getIntrinsicHeight();
            // Draws over the whole bounds when either intrinsic size is unknown or the bounds are
            // empty, where a scale could not be computed.
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
                delegate.setBounds(bounds);
            } else {
                float scale = Math.min(
                    bounds.width() / (float) intrinsicWidth,
                    bounds.height() / (float) intrinsicHeight
                );
                int width = Math.max(1, Math.round(intrinsicWidth * scale));
                int height = Math.max(1, Math.round(intrinsicHeight * scale));
                int left = bounds.left + (bounds.width() - width) / 2;
                int top = bounds.top + (bounds.height() - height) / 2;
                delegate.setBounds(left, top, left + width, top + height);
            }
            delegate.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            delegate.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            delegate.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because the letterbox areas around the fitted image are left
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return delegate.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return delegate.getIntrinsicHeight();
        }

        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            unscheduleSelf(what);
        }

        @Override
        public void start() {
            if (delegate instanceof Animatable) {
                ((Animatable) delegate).start();
            }
        }

        @Override
        public void stop() {
            if (delegate instanceof Animatable) {
                ((Animatable) delegate).stop();
            }
        }

        @Override
        public boolean isRunning() {
            return delegate instanceof Animatable && ((Animatable) delegate).isRunning();
        }
    }
}
