/*
 * Shows a document's image through an ImageReceiver and sizes itself to fit a width limit. load()
 * either uses a matching document it is given or fetches one by id and arms a timeout. When the
 * document arrives, applyDocument fits the layout to the thumb or attribute dimensions and starts
 * the image load. If no size is known, the load delegate sizes the layout from the first full
 * bitmap and may reload once with a filter for that size. requestedDocumentId is checked by every
 * asynchronous step, so results for an older request are dropped. attach() and detach() bracket
 * use, and detach() also cancels any pending fetch.
 */
package org.calnelor.ui.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.ImageLocation;
import org.calnelor.messenger.ImageReceiver;
import org.calnelor.messenger.MediaDataController;
import org.calnelor.yknet.TLRPC;

final class MarkdownImageReceiverDrawable extends Drawable {
    /**
     * If no fetch result arrives within this many milliseconds, the error drawable is shown and
     * the fetch callback is removed.
     */
    private static final long DOCUMENT_LOAD_TIMEOUT_MS = 10_000L;
    private final ImageReceiver imageReceiver;
    private final Drawable errorDrawable;
    private final Runnable onImageChanged;
    private int intrinsicWidth;
    private int intrinsicHeight;
    private int displayWidthLimit;
    private boolean attached;
    /**
     * When load() sets this, neither document metadata nor bitmap dimensions change the layout, so
     * the caller's size stands.
     */
    private boolean layoutLocked;
    private boolean bitmapSizeReloaded;
    /**
     * Set once a size has been fitted; it stops the delegate from resizing again from later
     * bitmaps until the next load().
     */
    private boolean sourceSizeResolved;
    /**
     * True only for image documents whose metadata gave no size, allowing one reload once the
     * bitmap size is known.
     */
    private boolean reloadForResolvedBitmapSize;
    private long requestedDocumentId;
    private TLRPC.Document currentDocument;
    private TLRPC.PhotoSize currentPhotoSize;
    private MediaDataController.ReceivedDocument documentCallback;
    private Runnable documentLoadTimeout;

    MarkdownImageReceiverDrawable(View parentView, int maxWidth, int fallbackHeight, Drawable errorDrawable, Runnable onImageChanged) {
        this.errorDrawable = errorDrawable;
        this.onImageChanged = onImageChanged;
        displayWidthLimit = Math.max(1, maxWidth);
        intrinsicWidth = displayWidthLimit;
        intrinsicHeight = Math.max(1, fallbackHeight);
        imageReceiver = new ImageReceiver(parentView);
        imageReceiver.setInvalidateAll(true);
        imageReceiver.setAspectFit(true);
        imageReceiver.setForcePreview(true);
        // Only a full image, not a thumb, can size the layout, and only when no lock or earlier
        // fit has fixed the size; bitmaps 1px or smaller in either side are ignored.
        imageReceiver.setDelegate((loadedReceiver, set, thumb, memory) -> {
            if (set) {
                loadedReceiver.setCurrentAlpha(1.0f);
            }
            if (set && !thumb && !layoutLocked && !sourceSizeResolved) {
                int bitmapWidth = loadedReceiver.getBitmapWidth();
                int bitmapHeight = loadedReceiver.getBitmapHeight();
                if (bitmapWidth > 1 && bitmapHeight > 1) {
                    // Bitmap dimensions count only as a ratio, so the width fills the limit: a
                    // 200x100 bitmap with a limit of 600 gives 600x300.
                    updateIntrinsicSize(new SourceSize(bitmapWidth, bitmapHeight, false), true);
                    reloadImageForResolvedBitmapSize(bitmapWidth, bitmapHeight);
                }
            }
            invalidateSelf();
        });
        // Sets the bounds of this drawable and the error drawable before any image loads.
        setLayoutSize(intrinsicWidth, intrinsicHeight);
    }

    void load(long documentId) {
        load(documentId, null, false);
    }

    void load(long documentId, TLRPC.Document initialDocument, boolean lockLayout) {
        // Must run before requestedDocumentId is overwritten, because the old id is needed to
        // remove the old fetch callback.
        cancelPendingDocumentFetch();
        requestedDocumentId = documentId;
        layoutLocked = lockLayout;
        currentDocument = null;
        currentPhotoSize = null;
        reloadForResolvedBitmapSize = false;
        bitmapSizeReloaded = false;
        sourceSizeResolved = false;
        // A supplied document is used only if its id matches; otherwise the document is fetched.
        if (initialDocument != null && initialDocument.id == documentId) {
            applyDocument(documentId, initialDocument);
            return;
        }
        // The fetch callback holds only a weak reference, so a pending fetch does not keep this
        // drawable alive, and the result is dropped if it has been collected.
        WeakReference<MarkdownImageReceiverDrawable> drawableRef = new WeakReference<>(this);
        MediaDataController.ReceivedDocument callback = document -> {
            MarkdownImageReceiverDrawable self = drawableRef.get();
            if (self != null) {
                self.onDocumentLoaded(documentId, document);
            }
        };
        documentCallback = callback;
        MediaDataController.fetchDocument(documentId, callback);
        // If the callback already ran inside fetchDocument (onDocumentLoaded clears
        // documentCallback), or the request changed, no timeout is armed.
        if (requestedDocumentId != documentId || documentCallback != callback) {
            return;
        }
        documentLoadTimeout = () -> onDocumentLoadTimeout(documentId, callback);
        AndroidUtilities.runOnUIThread(documentLoadTimeout, DOCUMENT_LOAD_TIMEOUT_MS);
    }

    private void onDocumentLoaded(long documentId, TLRPC.Document document) {
        // A result for an older request is ignored.
        if (requestedDocumentId != documentId) {
            return;
        }
        clearDocumentLoadTimeout();
        documentCallback = null;
        // A null document or one with a different id shows the error drawable.
        if (document == null || document.id != documentId) {
            imageReceiver.setImageBitmap(errorDrawable);
            invalidateSelf();
            return;
        }
        applyDocument(documentId, document);
    }

    private void onDocumentLoadTimeout(long documentId, MediaDataController.ReceivedDocument callback) {
        // Acts only if this exact request and callback are still pending.
        if (requestedDocumentId != documentId || documentCallback != callback) {
            return;
        }
        documentLoadTimeout = null;
        MediaDataController.removeDocumentFetchCallback(documentId, callback);
        documentCallback = null;
        imageReceiver.setImageBitmap(errorDrawable);
        invalidateSelf();
    }

    private void cancelPendingDocumentFetch() {
        clearDocumentLoadTimeout();
        // Removal needs a positive id; detach() resets the id to 0.
        if (documentCallback != null && requestedDocumentId > 0) {
            MediaDataController.removeDocumentFetchCallback(requestedDocumentId, documentCallback);
            documentCallback = null;
        }
    }

    private void clearDocumentLoadTimeout() {
        if (documentLoadTimeout != null) {
            AndroidUtilities.cancelRunOnUIThread(documentLoadTimeout);
            documentLoadTimeout = null;
        }
    }

    private void applyDocument(long documentId, TLRPC.Document document) {
        if (requestedDocumentId != documentId) {
            return;
        }
        TLRPC.PhotoSize thumb = FileLoader.getClosestPhotoSizeByType(document.thumbs);
        // Comes from the thumb's dimensions first, then from an image-size or video attribute; it
        // is null if neither is positive.
        SourceSize sourceSize = getSourceSize(document, thumb);
        if (!layoutLocked) {
            updateIntrinsicSize(sourceSize, true);
        }
        // Non-image documents show only a thumb or the document itself, unfiltered, and leave
        // currentDocument null, so no bitmap-size reload can follow.
        if (!isImageDocument(document)) {
            if (thumb != null) {
                // A thumb picked by size is passed as the second location, alongside the main
                // thumb.
                TLRPC.PhotoSize smallThumb = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, 50);
                imageReceiver.setImage(ImageLocation.getForDocument(thumb, document), null, ImageLocation.getForDocument(smallThumb, document), null, (Drawable) null, document, 0);
            } else {
                imageReceiver.setImage(ImageLocation.getForDocument(document), null, null, null, document, 0);
            }
            return;
        }
        currentDocument = document;
        currentPhotoSize = thumb;
        // Without a known source size, reload once the real bitmap size is known
        reloadForResolvedBitmapSize = sourceSize == null;
        setDocumentImage(document, thumb);
    }

    private void setDocumentImage(TLRPC.Document document, TLRPC.PhotoSize thumb) {
        // The filter comes from the current intrinsic size, so it must be built after any size
        // update.
        String filter = createImageFilter();
        ImageLocation thumbLocation = thumb == null ? null : ImageLocation.getForDocument(thumb, document);
        imageReceiver.setImage(ImageLocation.getForDocument(document), filter, thumbLocation, filter, errorDrawable, document.size, null, document, 0);
    }

    private void reloadImageForResolvedBitmapSize(int bitmapWidth, int bitmapHeight) {
        // Reloads at most once per load, and only when the bitmap is smaller than the layout in
        // either dimension: a 200x100 bitmap in a 600x300 layout reloads.
        if (!reloadForResolvedBitmapSize || bitmapSizeReloaded || (bitmapWidth >= intrinsicWidth && bitmapHeight >= intrinsicHeight)) {
            return;
        }
        bitmapSizeReloaded = true;
        long documentId = requestedDocumentId;
        // Runs later, so it rechecks that the drawable is still attached, on the same request and
        // holding a document.
        AndroidUtilities.runOnUIThread(() -> {
            if (!attached || requestedDocumentId != documentId || currentDocument == null) {
                return;
            }
            setDocumentImage(currentDocument, currentPhotoSize);
        });
    }

    /**
     * Metadata sizes are natural pixel sizes, so an image narrower than the limit keeps its own
     * width.
     */
    static SourceSize getSourceSize(TLRPC.Document document, TLRPC.PhotoSize thumb) {
        if (thumb != null && thumb.w > 0 && thumb.h > 0) {
            return new SourceSize(thumb.w, thumb.h, true);
        }
        for (int i = 0; i < document.attributes.size(); i++) {
            TLRPC.DocumentAttribute attribute = document.attributes.get(i);
            if ((attribute instanceof TLRPC.TL_documentAttributeImageSize || attribute instanceof TLRPC.TL_documentAttributeVideo) && attribute.w > 0 && attribute.h > 0) {
                return new SourceSize(attribute.w, attribute.h, true);
            }
        }
        return null;
    }

    private static boolean isImageDocument(TLRPC.Document document) {
        // A document counts as an image if its MIME type starts with "image/" or it carries an
        // image-size attribute.
        if (document.mime_type != null && document.mime_type.startsWith("image/")) {
            return true;
        }
        for (int i = 0; i < document.attributes.size(); i++) {
            if (document.attributes.get(i) instanceof TLRPC.TL_documentAttributeImageSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clamps each side to at least 1 and keeps the error drawable's bounds in step; it does not
     * call onImageChanged.
     */
    void setLayoutSize(int width, int height) {
        intrinsicWidth = Math.max(1, width);
        intrinsicHeight = Math.max(1, height);
        setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        errorDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
    }

    /**
     * Only later fits use the new limit; the current size is left as it is.
     */
    void setDisplayWidthLimit(int maxWidth) {
        displayWidthLimit = Math.max(1, maxWidth);
    }

    private void updateIntrinsicSize(SourceSize sourceSize, boolean notifyImageChanged) {
        if (sourceSize == null) {
            return;
        }
        // Null means the dimensions were invalid or the height overflowed, so the current size is
        // kept.
        int[] fitted = sourceSize.toDisplaySize(displayWidthLimit);
        if (fitted == null) {
            return;
        }
        // An unchanged size still counts as resolved, but nothing is invalidated or notified.
        if (intrinsicWidth == fitted[0] && intrinsicHeight == fitted[1]) {
            sourceSizeResolved = true;
            return;
        }
        setLayoutSize(fitted[0], fitted[1]);
        sourceSizeResolved = true;
        invalidateSelf();
        if (notifyImageChanged) {
            onImageChanged.run();
        }
    }

    private String createImageFilter() {
        // Pixels divided by density give dp; for example, 600x300 at density 2 gives "300_150".
        int widthDp = Math.max(1, Math.round(intrinsicWidth / AndroidUtilities.density));
        int heightDp = Math.max(1, Math.round(intrinsicHeight / AndroidUtilities.density));
        return String.format(Locale.US, "%d_%d", widthDp, heightDp);
    }

    void attach() {
        if (!attached) {
            attached = true;
            imageReceiver.onAttachedToWindow();
        }
    }

    void detach() {
        // Cancels the fetch first because cancelling needs the current id; resetting the id
        // afterwards makes any late callback or queued reload do nothing.
        cancelPendingDocumentFetch();
        if (attached) {
            attached = false;
            imageReceiver.onDetachedFromWindow();
        }
        requestedDocumentId = 0;
        currentDocument = null;
        currentPhotoSize = null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Coordinates are taken from the bounds on each draw, so bounds changed by setLayoutSize
        // apply on the next draw.
        imageReceiver.setImageCoords(bounds.left, bounds.top, bounds.width(), bounds.height());
        imageReceiver.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        // Maps the Drawable alpha range 0–255 to 0–1.
        imageReceiver.setAlpha(alpha / 255.0f);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        imageReceiver.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    static final class SourceSize {
        private final int width;
        private final int height;
        /**
         * True when the size comes from metadata and is a real pixel width; false when it comes
         * from a bitmap and counts only as a ratio.
         */
        private final boolean naturalWidthKnown;

        private SourceSize(int width, int height, boolean naturalWidthKnown) {
            this.width = width;
            this.height = height;
            this.naturalWidthKnown = naturalWidthKnown;
        }

        int[] toDisplaySize(int maxWidth) {
            if (naturalWidthKnown) {
                return MarkdownImageSizing.fitWithinWidth(width, height, maxWidth);
            }
            return MarkdownImageSizing.fitRatioWithinWidth(width, height, maxWidth);
        }
    }
}
