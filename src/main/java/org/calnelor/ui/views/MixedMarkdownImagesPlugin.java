/*
 * Prepares display sizes for the images in a parsed Markdown document before Markwon renders it,
 * and feeds those sizes to the async drawable loader. prepareMarkdown collects each image
 * destination and publishes placeholder sizes at once. It then resolves documentId: destinations
 * through MediaDataController, and http(s) destinations through a Glide file download whose bounds
 * are read on the IO queue. HTTP results are republished to the loader as they arrive, but only
 * when they differ from the last published snapshot; the finish step publishes everything. In both
 * cases the caller's callback is posted only when the published data changed. A generation
 * counter, bumped by every new run, and identity checks on stored callbacks and targets make late
 * results from an older run do nothing, while timers bound each download to one second and the
 * whole run to ten.
 */
package org.calnelor.ui.views;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableScheduler;
import io.noties.markwon.image.AsyncDrawableSpan;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.ImageSpanFactory;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.Image;
import org.commonmark.node.Node;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.MediaDataController;
import org.calnelor.messenger.Utilities;
import org.calnelor.yknet.TLRPC;

/**
 * Besides size preparation, the plugin installs the image span factory with a click span and keeps
 * async drawables scheduled on the TextView. The preparation state is plain HashMaps with no
 * locking; the HTTP path posts back with runOnUIThread before touching it.
 */
final class MixedMarkdownImagesPlugin extends AbstractMarkwonPlugin {
    /**
     * Passed straight to the loader, which builds the per-image drawable receivers; the plugin
     * never calls it itself.
     */
    interface ReceiverFactory {
        MarkdownImageReceiverDrawable create(AsyncDrawable drawable, Runnable invalidateCallback);
    }

    /**
     * Also passed straight to the loader; nothing in this class invokes it.
     */
    interface ErrorDrawableFactory {
        Drawable create();
    }

    /**
     * Receives the raw Markdown destination of a tapped image exactly as written, e.g.
     * "documentId:42" or an https URL.
     */
    interface ImageClickListener {
        void onImageClick(String destination);
    }

    /**
     * Matched case-insensitively by parseDocumentId to mark a destination that names a document by
     * numeric id.
     */
    private static final String DOCUMENT_ID_PREFIX = "documentId:";
    /**
     * First stage of the overall cutoff: when it fires, LATE_PREPARATION_TIMEOUT_MS more is
     * granted, so pending work is abandoned 1500 + 8500 = 10000 ms after prepareMarkdown.
     */
    private static final long PREPARATION_TIMEOUT_MS = 1500L;
    /**
     * Per-download deadline: an HTTP image whose file has not arrived by then is marked failed,
     * long before Glide's own 10000 ms request timeout.
     */
    private static final long HTTP_PREPARATION_DEADLINE_MS = 1000L;
    private static final long LATE_PREPARATION_TIMEOUT_MS = 8500L;

    /**
     * Static, so shared by every plugin instance: up to 128 URLs mapped to raw pixel {width,
     * height} after EXIF rotation and before dp scaling; a hit lets prepareMarkdown skip the
     * download.
     */
    private static final LruCache<String, int[]> HTTP_SOURCE_SIZE_CACHE = new LruCache<>(128);

    /**
     * Added only to TextViews in afterSetText, which is why the cast holds; each re-attach
     * schedules the view's async drawables again.
     */
    private static final View.OnAttachStateChangeListener DRAWABLE_REATTACH_LISTENER = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            AsyncDrawableScheduler.schedule((TextView) v);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    private final RequestManager requestManager;
    private final ImageClickListener imageClickListener;
    /**
     * Glide target per HTTP destination still downloading; target callbacks compare themselves to
     * the stored entry, so removing it disowns the target.
     */
    private final Map<String, Target<?>> preparationTargets = new HashMap<>();
    /**
     * Deadline runnables per HTTP destination, kept so they can be cancelled when the download
     * ends or the run is cancelled.
     */
    private final Map<String, Runnable> httpPreparationTimeouts = new HashMap<>();
    /**
     * Fetch callback per document destination, used both for the identity check in
     * onDocumentPrepared and for unregistering through removeDocumentFetchCallback.
     */
    private final Map<String, MediaDataController.ReceivedDocument> preparationDocumentCallbacks = new HashMap<>();
    /**
     * Working sizes of the current run keyed by destination: placeholders at first, replaced by
     * display sizes as sources resolve.
     */
    private final Map<String, int[]> preparingImageSizes = new HashMap<>();
    private final Map<Long, TLRPC.Document> preparingDocuments = new HashMap<>();
    /**
     * Snapshot of the sizes last handed to the loader, compared by havePublishedSizesChanged to
     * skip republishing identical data.
     */
    private final Map<String, int[]> publishedImageSizes = new HashMap<>();
    /**
     * Destinations whose async work has not reported yet; the run finishes when this empties.
     */
    private final Set<String> pendingDestinations = new LinkedHashSet<>();
    /**
     * Destinations whose size came from real source dimensions rather than the placeholder.
     */
    private final Set<String> preparingResolvedDestinations = new LinkedHashSet<>();
    /**
     * HTTP destinations the loader may start loading; a failure moves a destination from here to
     * preparingFailedHttpDestinations.
     */
    private final Set<String> preparingHttpLoadReadyDestinations = new LinkedHashSet<>();
    private final Set<String> preparingFailedHttpDestinations = new LinkedHashSet<>();
    /**
     * Snapshot of the load-ready set last published, paired with publishedImageSizes for change
     * detection.
     */
    private final Set<String> publishedHttpLoadReadyDestinations = new LinkedHashSet<>();
    private final MixedMarkdownAsyncDrawableLoader loader;

    private final int defaultImageWidth;
    private final int defaultImageHeight;
    /**
     * toDisplaySize reads this, so it is set in prepareMarkdown before any size is converted.
     */
    private int preparingImageWidthLimit;
    private int preparingFallbackHeight;
    /**
     * Non-null exactly while a run is active (see isPreparationActive); finish and cancel null it.
     */
    private Runnable preparationCallback;
    private Runnable preparationTimeout;
    private Runnable latePreparationTimeout;
    private Runnable preparationCleanup;
    /**
     * The apply currently posted; while set, further apply requests are folded into it.
     */
    private Runnable preparationApplyCallback;
    /**
     * Bumped by cancelPreparation at the start of every run; async work captures the value it
     * began with and does nothing once it differs.
     */
    private int preparationGeneration;

    MixedMarkdownImagesPlugin(RequestManager requestManager,
                              ReceiverFactory receiverFactory,
                              ErrorDrawableFactory errorDrawableFactory,
                              Runnable invalidateCallback,
                              ImageClickListener imageClickListener,
                              int defaultImageWidth,
                              int defaultImageHeight) {
        this.requestManager = requestManager;
        this.imageClickListener = imageClickListener;
        // Clamped to at least 1 so the fallback-height ratio in prepareMarkdown never divides by
        // zero.
        this.defaultImageWidth = Math.max(1, defaultImageWidth);
        this.defaultImageHeight = Math.max(1, defaultImageHeight);
        this.loader = new MixedMarkdownAsyncDrawableLoader(
                requestManager,
                receiverFactory,
                errorDrawableFactory,
                invalidateCallback,
                this.defaultImageWidth,
                this.defaultImageHeight,
                1000
        );
    }

    /**
     * Starts a new run, cancelling any earlier one first. The callback runs, posted, only when
     * data published after the initial publish changes; if no image needs async work it is dropped
     * and never runs.
     */
    void prepareMarkdown(Node document, int imageWidthLimit, Runnable preparationCallback) {
        cancelPreparation();
        // Read after cancelPreparation bumped the counter, so this is the new run's id.
        int generation = preparationGeneration;
        Set<String> destinations = collectImageDestinations(document);
        // A non-positive limit, e.g. before layout, falls back to defaultImageWidth.
        preparingImageWidthLimit = imageWidthLimit > 0 ? imageWidthLimit : defaultImageWidth;
        // Even with no images the loader gets empty data for this generation, replacing whatever
        // was prepared for the previous text.
        if (destinations.isEmpty()) {
            publishPreparedData(
                    new HashMap<>(),
                    new HashMap<>(),
                    new LinkedHashSet<>(),
                    new LinkedHashSet<>(),
                    new LinkedHashSet<>(),
                    preparingImageWidthLimit,
                    generation
            );
            return;
        }

        this.preparationCallback = preparationCallback;
        // The fallback height keeps the default aspect ratio at the narrower width: default
        // 300x200 with limit 150 gives fallbackWidth 150 and height round(200 * 150 / 300) = 100.
        int fallbackWidth = Math.min(defaultImageWidth, preparingImageWidthLimit);
        int fallbackHeight = Math.max(1, Math.round(defaultImageHeight * ((float) fallbackWidth / defaultImageWidth)));
        preparingFallbackHeight = fallbackHeight;
        for (String destination : destinations) {
            Long documentId = parseDocumentId(destination);
            boolean httpUrl = isHttpUrl(destination);
            // Only HTTP destinations consult the static cache; a cached raw size is re-fitted to
            // this run's width limit.
            int[] sourceSize = httpUrl ? HTTP_SOURCE_SIZE_CACHE.get(destination) : null;
            int[] displaySize = sourceSize == null ? null : toDisplaySize(sourceSize);
            if (displaySize != null) {
                // A cached HTTP size needs no further preparation.
                preparingImageSizes.put(destination, displaySize);
                preparingResolvedDestinations.add(destination);
                if (httpUrl) {
                    preparingHttpLoadReadyDestinations.add(destination);
                }
            } else {
                // Unresolved destinations take the full width limit with the fallback height:
                // {150, 100} for limit 150, or {600, 200} for limit 600 with default 300x200.
                preparingImageSizes.put(destination, new int[]{preparingImageWidthLimit, fallbackHeight});
            }
            // Document destinations are always fetched, while HTTP ones are fetched only on a
            // cache miss; anything else, such as a relative path, is never pending and keeps its
            // placeholder.
            if (documentId != null || (httpUrl && displaySize == null)) {
                pendingDestinations.add(destination);
            }
        }
        // The first publish gives the loader placeholders immediately, so rendering does not wait
        // for any fetch.
        publishPreparedData(
                preparingImageSizes,
                preparingDocuments,
                preparingResolvedDestinations,
                preparingHttpLoadReadyDestinations,
                preparingFailedHttpDestinations,
                preparingImageWidthLimit,
                generation
        );
        // Snapshot what was just published so later progress republishes only real changes.
        publishedImageSizes.clear();
        publishedImageSizes.putAll(preparingImageSizes);
        publishedHttpLoadReadyDestinations.clear();
        publishedHttpLoadReadyDestinations.addAll(preparingHttpLoadReadyDestinations);
        // Everything resolved from the cache, so there is nothing to wait for and the callback is
        // dropped.
        if (pendingDestinations.isEmpty()) {
            this.preparationCallback = null;
            return;
        }
        // The 1500 ms timer only arms the 8500 ms late timer; it fails nothing itself.
        preparationTimeout = () -> scheduleFinalPreparationTimeout(generation);
        AndroidUtilities.runOnUIThread(preparationTimeout, PREPARATION_TIMEOUT_MS);

        // Fetches start only after the maps, snapshot and timer are in place, so an early result
        // finds the run fully set up.
        for (String destination : destinations) {
            if (!pendingDestinations.contains(destination)) {
                continue;
            }
            Long documentId = parseDocumentId(destination);
            if (documentId != null) {
                prepareDocument(destination, documentId, generation);
            } else if (isHttpUrl(destination)) {
                prepareHttpImage(destination, generation);
            }
        }
    }

    /**
     * Pure delegation; the loader holds the published data.
     */
    Rect getPreparedImageBounds(String destination) {
        return loader.getPreparedImageBounds(destination);
    }

    Rect getResolvedImageBounds(String destination) {
        return loader.getResolvedImageBounds(destination);
    }

    boolean applyPreparedDataToDrawables() {
        return loader.applyPreparedDataToDrawables();
    }

    /**
     * The callback holds the plugin only weakly, so a pending fetch does not keep it alive; the
     * one-element array lets the lambda pass its own identity to onDocumentPrepared for the stale
     * check.
     */
    private void prepareDocument(String destination, long documentId, int generation) {
        WeakReference<MixedMarkdownImagesPlugin> reference = new WeakReference<>(this);
        MediaDataController.ReceivedDocument[] receivedDocument = new MediaDataController.ReceivedDocument[1];
        MediaDataController.ReceivedDocument callback = document -> {
            MixedMarkdownImagesPlugin plugin = reference.get();
            if (plugin != null) {
                plugin.onDocumentPrepared(destination, documentId, generation, receivedDocument[0], document);
            }
        };
        receivedDocument[0] = callback;
        // Registered before the fetch, so a callback delivered during fetchDocument already
        // matches the stored entry.
        preparationDocumentCallbacks.put(destination, callback);
        MediaDataController.fetchDocument(documentId, receivedDocument[0]);
    }

    /**
     * Document sizes update the preparing maps but are not republished here; they reach the loader
     * with the next HTTP progress publish or in finishPreparation.
     */
    private void onDocumentPrepared(String destination,
                                    long documentId,
                                    int generation,
                                    MediaDataController.ReceivedDocument callback,
                                    TLRPC.Document document) {
        // Ignores a callback that is no longer registered: superseded, or unregistered by cancel
        // or finish.
        if (preparationDocumentCallbacks.get(destination) != callback) {
            return;
        }
        preparationDocumentCallbacks.remove(destination);
        if (!isPreparationActive(generation)) {
            return;
        }
        // A null document, or one with another id, still completes the destination and leaves its
        // placeholder size.
        if (document != null && document.id == documentId) {
            MarkdownImageReceiverDrawable.SourceSize sourceSize = MarkdownImageReceiverDrawable.getSourceSize(
                    document,
                    FileLoader.getClosestPhotoSizeByType(document.thumbs)
            );
            // Null when the source size is unknown; the document is stored anyway so the loader
            // has it.
            int[] displaySize = sourceSize == null ? null : sourceSize.toDisplaySize(preparingImageWidthLimit);
            if (displaySize != null) {
                preparingImageSizes.put(destination, displaySize);
                preparingResolvedDestinations.add(destination);
            }
            preparingDocuments.put(documentId, document);
        }
        markPreparationComplete(destination, generation);
    }

    /**
     * Downloads the file through Glide only to read its bounds. The deadline and the two target
     * callbacks race, and whichever runs first removes the target from preparationTargets, so the
     * others return early.
     */
    private void prepareHttpImage(String destination, int generation) {
        CustomTarget<File> target = new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                if (preparationTargets.get(destination) != this) {
                    return;
                }
                cancelHttpPreparationTimeout(destination);
                CustomTarget<File> self = this;
                // Reading bounds touches the file, so it runs on the IO queue and the result is
                // applied back on the UI thread.
                Utilities.iOQueue.postRunnable(() -> {
                    int[] sourceSize = readHttpImageSourceSize(resource);
                    AndroidUtilities.runOnUIThread(() -> {
                        // Checked again because cancel, the deadline or the late timeout may have
                        // disowned this target during the IO work.
                        if (preparationTargets.get(destination) != self) {
                            return;
                        }
                        preparationTargets.remove(destination);
                        requestManager.clear(self);
                        if (!isPreparationActive(generation)) {
                            return;
                        }
                        if (sourceSize == null) {
                            markHttpPreparationFailed(destination, generation);
                            return;
                        }
                        // Cached raw, so a later run with another width limit reuses it without
                        // downloading.
                        HTTP_SOURCE_SIZE_CACHE.put(destination, sourceSize);
                        int[] displaySize = toDisplaySize(sourceSize);
                        if (displaySize != null) {
                            preparingImageSizes.put(destination, displaySize);
                            preparingResolvedDestinations.add(destination);
                        }
                        // Marked load-ready even if no display size resulted, so the loader can
                        // still load it at its placeholder size.
                        preparingHttpLoadReadyDestinations.add(destination);
                        // Progress is published first; the finish step then posts another apply
                        // only if it changes the published data further.
                        publishPreparationProgress(generation);
                        markPreparationComplete(destination, generation);
                    });
                });
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (preparationTargets.get(destination) != this) {
                    return;
                }
                cancelHttpPreparationTimeout(destination);
                preparationTargets.remove(destination);
                markHttpPreparationFailed(destination, generation);
                // Glide does not allow clearing a target from inside its own callback, so the
                // clear is posted.
                AndroidUtilities.runOnUIThread(() -> requestManager.clear(this));
            }
        };
        preparationTargets.put(destination, target);
        // Runs after 1000 ms: a download this target still owns is cancelled and treated as
        // failed.
        Runnable timeout = () -> {
            if (preparationTargets.get(destination) != target || !isPreparationActive(generation)) {
                return;
            }
            httpPreparationTimeouts.remove(destination);
            preparationTargets.remove(destination);
            requestManager.clear(target);
            markHttpPreparationFailed(destination, generation);
        };
        httpPreparationTimeouts.put(destination, timeout);
        AndroidUtilities.runOnUIThread(timeout, HTTP_PREPARATION_DEADLINE_MS);
        // Glide's 10000 ms request timeout lies far beyond the 1000 ms deadline, so on a slow
        // download the deadline fires first.
        requestManager.downloadOnly().load(destination).timeout(10000).into(target);
    }

    private void cancelHttpPreparationTimeout(String destination) {
        Runnable timeout = httpPreparationTimeouts.remove(destination);
        if (timeout != null) {
            AndroidUtilities.cancelRunOnUIThread(timeout);
        }
    }

    /**
     * Finishes the run only when this call removed the last pending entry; a repeated call for the
     * same destination removes nothing and does nothing.
     */
    private void markPreparationComplete(String destination, int generation) {
        if (!isPreparationActive(generation) || !pendingDestinations.remove(destination) || !pendingDestinations.isEmpty()) {
            return;
        }
        finishPreparation(generation);
    }

    /**
     * Republishes mid-run only when sizes or the load-ready set differ from the snapshot, then
     * posts the caller's callback.
     */
    private void publishPreparationProgress(int generation) {
        if (!isPreparationActive(generation)) {
            return;
        }
        if (!havePublishedSizesChanged() && publishedHttpLoadReadyDestinations.equals(preparingHttpLoadReadyDestinations)) {
            return;
        }
        publishPreparedData(
                preparingImageSizes,
                preparingDocuments,
                preparingResolvedDestinations,
                preparingHttpLoadReadyDestinations,
                preparingFailedHttpDestinations,
                preparingImageWidthLimit,
                generation
        );
        publishedImageSizes.clear();
        publishedImageSizes.putAll(preparingImageSizes);
        publishedHttpLoadReadyDestinations.clear();
        publishedHttpLoadReadyDestinations.addAll(preparingHttpLoadReadyDestinations);
        schedulePreparationApply(generation, preparationCallback);
    }

    /**
     * While one apply is posted, later requests are ignored; the posted one runs its callback only
     * if its generation is still current when it runs.
     */
    private void schedulePreparationApply(int generation, Runnable callback) {
        if (preparationApplyCallback != null) {
            return;
        }
        preparationApplyCallback = () -> {
            preparationApplyCallback = null;
            if (generation == preparationGeneration) {
                callback.run();
            }
        };
        AndroidUtilities.runOnUIThread(preparationApplyCallback);
    }

    /**
     * Moves the destination from load-ready to failed, tells the loader along with the generation,
     * then completes it.
     */
    private void markHttpPreparationFailed(String destination, int generation) {
        if (!isPreparationActive(generation)) {
            return;
        }
        preparingHttpLoadReadyDestinations.remove(destination);
        preparingFailedHttpDestinations.add(destination);
        loader.markHttpPreparationFailed(destination, generation);
        markPreparationComplete(destination, generation);
    }

    /**
     * finishPreparation nulls the callback, so events for a finished run are ignored even while
     * its generation is still current.
     */
    private boolean isPreparationActive(int generation) {
        return generation == preparationGeneration && preparationCallback != null;
    }

    /**
     * Runs at 1500 ms; drops the fired timer's reference so finish and cancel skip it, then arms
     * the last 8500 ms cutoff.
     */
    private void scheduleFinalPreparationTimeout(int generation) {
        if (!isPreparationActive(generation)) {
            return;
        }
        if (preparationTimeout != null) {
            AndroidUtilities.cancelRunOnUIThread(preparationTimeout);
            preparationTimeout = null;
        }
        // At 10000 ms in all: fail every still-pending HTTP destination, drop all downloads and
        // deadlines, and finish with whatever has resolved.
        latePreparationTimeout = () -> {
            markPendingHttpPreparationFailed(generation);
            clearPreparationTargets();
            finishPreparation(generation);
        };
        AndroidUtilities.runOnUIThread(latePreparationTimeout, LATE_PREPARATION_TIMEOUT_MS);
    }

    private void markPendingHttpPreparationFailed(int generation) {
        if (!isPreparationActive(generation)) {
            return;
        }
        // HTTP destinations still pending at the late timeout are downgraded to failed.
        for (String destination : new ArrayList<>(pendingDestinations)) {
            // Pending document destinations are left alone and finishPreparation publishes them
            // with their placeholder size; nothing here drains pendingDestinations, as the finish
            // step clears it.
            if (!isHttpUrl(destination)) {
                continue;
            }
            preparingHttpLoadReadyDestinations.remove(destination);
            preparingFailedHttpDestinations.add(destination);
            loader.markHttpPreparationFailed(destination, generation);
        }
    }

    /**
     * Makes the run's final publish and resets all per-run state; it runs at most once per
     * generation because it nulls preparationCallback.
     */
    private void finishPreparation(int generation) {
        if (!isPreparationActive(generation)) {
            return;
        }
        if (preparationTimeout != null) {
            AndroidUtilities.cancelRunOnUIThread(preparationTimeout);
            preparationTimeout = null;
        }
        if (latePreparationTimeout != null) {
            AndroidUtilities.cancelRunOnUIThread(latePreparationTimeout);
            latePreparationTimeout = null;
        }
        // At the end every HTTP destination that has not failed becomes load-ready, including any
        // whose size never resolved.
        for (String destination : preparingImageSizes.keySet()) {
            if (isHttpUrl(destination) && !preparingFailedHttpDestinations.contains(destination)) {
                preparingHttpLoadReadyDestinations.add(destination);
            }
        }
        // Computed before the reset below clears both the snapshot and the preparing data.
        boolean publishChanged = havePublishedSizesChanged()
                || !publishedHttpLoadReadyDestinations.equals(preparingHttpLoadReadyDestinations);
        publishPreparedData(
                preparingImageSizes,
                preparingDocuments,
                preparingResolvedDestinations,
                preparingHttpLoadReadyDestinations,
                preparingFailedHttpDestinations,
                preparingImageWidthLimit,
                generation
        );
        // Captured before nulling, since the posted apply still needs it.
        Runnable callback = preparationCallback;
        preparationCallback = null;
        pendingDestinations.clear();
        publishedImageSizes.clear();
        clearPreparationDocumentCallbacks();
        preparingImageSizes.clear();
        preparingDocuments.clear();
        preparingResolvedDestinations.clear();
        preparingHttpLoadReadyDestinations.clear();
        preparingFailedHttpDestinations.clear();
        publishedHttpLoadReadyDestinations.clear();
        if (publishChanged) {
            schedulePreparationApply(generation, callback);
        }
        if (generation == preparationGeneration) {
            // Half a second later, any Glide targets or deadlines left from this run are dropped,
            // unless a new run has begun.
            preparationCleanup = () -> {
                if (generation == preparationGeneration) {
                    clearPreparationTargets();
                }
                preparationCleanup = null;
            };
            AndroidUtilities.runOnUIThread(preparationCleanup, 500L);
        }
    }

    /**
     * Bumping the generation first turns every callback, timer and target already in flight into a
     * no-op. The rest cancels timers, Glide requests and fetch callbacks and empties all per-run
     * state.
     */
    private void cancelPreparation() {
        preparationGeneration++;
        if (preparationTimeout != null) {
            AndroidUtilities.cancelRunOnUIThread(preparationTimeout);
            preparationTimeout = null;
        }
        if (latePreparationTimeout != null) {
            AndroidUtilities.cancelRunOnUIThread(latePreparationTimeout);
            latePreparationTimeout = null;
        }
        if (preparationCleanup != null) {
            AndroidUtilities.cancelRunOnUIThread(preparationCleanup);
            preparationCleanup = null;
        }
        if (preparationApplyCallback != null) {
            AndroidUtilities.cancelRunOnUIThread(preparationApplyCallback);
            preparationApplyCallback = null;
        }
        preparationCallback = null;
        pendingDestinations.clear();
        publishedImageSizes.clear();
        clearPreparationTargets();
        clearPreparationDocumentCallbacks();
        preparingImageSizes.clear();
        preparingDocuments.clear();
        preparingResolvedDestinations.clear();
        preparingHttpLoadReadyDestinations.clear();
        preparingFailedHttpDestinations.clear();
        publishedHttpLoadReadyDestinations.clear();
    }

    /**
     * Both maps are emptied before cancelling, so any target callback that still fires fails its
     * identity check and returns.
     */
    private void clearPreparationTargets() {
        ArrayList<Runnable> timeouts = new ArrayList<>(httpPreparationTimeouts.values());
        httpPreparationTimeouts.clear();
        for (Runnable timeout : timeouts) {
            AndroidUtilities.cancelRunOnUIThread(timeout);
        }
        ArrayList<Target<?>> targets = new ArrayList<>(preparationTargets.values());
        preparationTargets.clear();
        for (Target<?> target : targets) {
            requestManager.clear(target);
        }
    }

    /**
     * Only documentId keys carry a fetch callback; the id is parsed back from each key to
     * unregister the callback with MediaDataController.
     */
    private void clearPreparationDocumentCallbacks() {
        Map<String, MediaDataController.ReceivedDocument> callbacks = new HashMap<>(preparationDocumentCallbacks);
        preparationDocumentCallbacks.clear();
        for (Map.Entry<String, MediaDataController.ReceivedDocument> entry : callbacks.entrySet()) {
            Long documentId = parseDocumentId(entry.getKey());
            if (documentId != null) {
                MediaDataController.removeDocumentFetchCallback(documentId, entry.getValue());
            }
        }
    }

    private void publishPreparedData(Map<String, int[]> imageSizes,
                                     Map<Long, TLRPC.Document> documents,
                                     Set<String> resolvedDestinations,
                                     Set<String> httpLoadReadyDestinations,
                                     Set<String> failedHttpDestinations,
                                     int imageWidthLimit,
                                     int generation) {
        loader.setPreparedData(
                imageSizes,
                documents,
                resolvedDestinations,
                httpLoadReadyDestinations,
                failedHttpDestinations,
                imageWidthLimit,
                generation
        );
    }

    /**
     * Compares by value: an equal count and an equal {width, height} for every destination means
     * unchanged.
     */
    private boolean havePublishedSizesChanged() {
        if (publishedImageSizes.size() != preparingImageSizes.size()) {
            return true;
        }
        for (Map.Entry<String, int[]> entry : preparingImageSizes.entrySet()) {
            int[] publishedSize = publishedImageSizes.get(entry.getKey());
            int[] preparingSize = entry.getValue();
            if (publishedSize == null || publishedSize[0] != preparingSize[0] || publishedSize[1] != preparingSize[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Raw pixels are converted with AndroidUtilities.dp and then fitted to the run's width limit;
     * a null or short array yields null.
     */
    private int[] toDisplaySize(int[] sourceSize) {
        if (sourceSize == null || sourceSize.length < 2) {
            return null;
        }
        return MarkdownImageSizing.fitWithinWidth(
                AndroidUtilities.dp(sourceSize[0]),
                AndroidUtilities.dp(sourceSize[1]),
                preparingImageWidthLimit
        );
    }

    /**
     * Runs on the IO queue and decodes only the header, so no bitmap is allocated; a file that is
     * not a decodable image reports non-positive bounds and yields null.
     */
    private static int[] readHttpImageSourceSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // EXIF is optional: a read failure keeps the unrotated bounds.
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // These four orientations show the image turned a quarter, so the sides swap: a
            // 4000x3000 file tagged ROTATE_90 is reported as {3000, 4000}.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270
                    || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                    || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
                int tmp = width;
                width = height;
                height = tmp;
            }
        } catch (IOException ignored) {
        }
        return new int[]{width, height};
    }

    /**
     * The LinkedHashSet drops duplicate destinations and keeps first-appearance order, so an image
     * used twice is prepared once; images without a destination are skipped.
     */
    private static Set<String> collectImageDestinations(Node document) {
        Set<String> destinations = new LinkedHashSet<>();
        document.accept(new AbstractVisitor() {
            @Override
            public void visit(Image image) {
                String destination = image.getDestination();
                if (destination != null) {
                    destinations.add(destination);
                }
            }
        });
        return destinations;
    }

    static boolean isHttpUrl(String destination) {
        Uri uri = Uri.parse(destination);
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * "documentId:42" and "DOCUMENTID:42" give 42; "documentId:", "documentId:0", "documentId:-5",
     * "documentId:abc" and values beyond the long range all give null.
     */
    static Long parseDocumentId(String destination) {
        if (!destination.regionMatches(true, 0, DOCUMENT_ID_PREFIX, 0, DOCUMENT_ID_PREFIX.length())) {
            return null;
        }
        String value = destination.substring(DOCUMENT_ID_PREFIX.length());
        if (value.isEmpty()) {
            return null;
        }
        try {
            long id = Long.parseLong(value);
            return id > 0 ? id : null;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    @Override
    public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
        // setFactory replaces any earlier image span factory and appendFactory adds the click
        // span, so each image yields both an image span and a MarkdownImageClickSpan over the same
        // text.
        builder.setFactory(Image.class, new ImageSpanFactory());
        builder.appendFactory(Image.class, (configuration, props) -> new MarkdownImageClickSpan(
                ImageProps.DESTINATION.require(props),
                imageClickListener
        ));
    }

    @Override
    public void configureConfiguration(MarkwonConfiguration.Builder builder) {
        // Every async drawable Markwon creates is then loaded through the same loader that
        // receives the prepared data.
        builder.asyncDrawableLoader(loader);
    }

    @Override
    public void beforeSetText(TextView textView, Spanned markdown) {
        // Stops the drawables of the outgoing text before the new spans are set.
        AsyncDrawableScheduler.unschedule(textView);
    }

    @Override
    public void afterSetText(TextView textView) {
        // Removed first so the listener is never registered twice; it is re-added only when the
        // new text actually holds image spans.
        textView.removeOnAttachStateChangeListener(DRAWABLE_REATTACH_LISTENER);
        CharSequence text = textView.getText();
        if (text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), AsyncDrawableSpan.class).length > 0) {
            textView.addOnAttachStateChangeListener(DRAWABLE_REATTACH_LISTENER);
        }
        // Starts the new drawables now; the listener covers later re-attachment.
        AsyncDrawableScheduler.schedule(textView);
    }

    /**
     * Tapping the image forwards its raw destination to the listener.
     */
    static final class MarkdownImageClickSpan extends ClickableSpan {
        private final String destination;
        private final ImageClickListener listener;

        MarkdownImageClickSpan(String destination, ImageClickListener listener) {
            this.destination = destination;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onImageClick(destination);
        }

        @Override
        public void updateDrawState(TextPaint drawState) {
            // Images get no link styling.
        }
    }
}
