/*
 * Renders markdown inside a chat bubble: setMarkdown parses the text with a configured Markwon
 * instance and hands the node tree to a MarkwonAdapter, which lays out each block as a
 * RecyclerView item, with separate layouts for fenced code and tables. Each re-render increments a
 * generation counter. Every asynchronous path captures that counter and drops its result once it
 * has moved on: image preparation, posted layout updates and document fetches for image previews.
 * Image bounds from MixedMarkdownImagesPlugin are scaled to the width limit by the image size
 * resolver, and tapping an image opens PhotoViewer, either directly for an http URL or after
 * fetching a document by id. A custom movement method lets a tap on a span win over parent
 * scrolling until the finger moves 10 pixels, and a static preview Markwon backs
 * markdownToPlainText.
 */
package org.calnelor.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calnelor.aim.R;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin;
import io.noties.markwon.ext.tasklist.TaskListPlugin;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageSizeResolver;
import io.noties.markwon.linkify.LinkifyPlugin;
import io.noties.markwon.recycler.MarkwonAdapter;
import io.noties.markwon.recycler.SimpleEntry;
import io.noties.markwon.recycler.table.TableEntry;
import io.noties.markwon.recycler.table.TableEntryPlugin;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Node;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.ApplicationLoader;
import org.calnelor.messenger.BuildVars;
import org.calnelor.messenger.MediaController;
import org.calnelor.messenger.MediaDataController;
import org.calnelor.messenger.SharedConfig;
import org.calnelor.messenger.browser.Browser;
import org.calnelor.ui.ActionBar.ActionBarLayout;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.LaunchActivity;
import org.calnelor.ui.PhotoViewer;

/**
 * 聊天气泡内渲染 Markdown 的组件，通过 RecyclerView 与 MarkwonAdapter 输出各个段落。
 */
public class ChatMarkdownView extends ViewGroup {

    /**
     * Fallback image size in dp. Both values size the placeholder drawables, and the width also
     * serves as the image width limit while no max width is set.
     */
    private static final int FALLBACK_MARKDOWN_IMAGE_WIDTH_DP = 150;
    private static final int FALLBACK_MARKDOWN_IMAGE_HEIGHT_DP = 120;

    /**
     * Smaller plugin set used only by markdownToPlainText here; it is built when the class loads,
     * so ApplicationLoader.applicationContext must already be set by then.
     */
    public static final Markwon PREVIEW_MARKWON = Markwon.builder(ApplicationLoader.applicationContext)
            .usePlugin(CorePlugin.create())
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(TaskListPlugin.create(ApplicationLoader.applicationContext))
            .usePlugin(HtmlPlugin.create())
            .build();

    /**
     * Full renderer built in init, adding link routing, image sizing, tables, HTML color tags and
     * linkify to the preview plugins.
     */
    private Markwon markwon;

    private RecyclerView recyclerView;

    /** 与 RecyclerView 对应的 Markwon 适配器。 */
    private MarkwonAdapter adapter;

    /**
     * Measured and laid out, centered, only while its visibility is not GONE.
     */
    private ProgressBar progressBar;

    /**
     * Incremented by each setMarkdown call that actually re-renders; callbacks capture it and do
     * nothing once it differs.
     */
    private int markdownGeneration;
    /**
     * Together with lastImageWidthLimit and markdownRendered, decides whether setMarkdown can skip
     * work.
     */
    private String lastMarkdown;
    private boolean markdownRendered;
    /**
     * Generation for which a layout runnable is already posted, or -1 when none is pending;
     * prevents stacking several posts in one generation.
     */
    private int postedImageLayoutGeneration = -1;

    /**
     * Upper bound for image width and for measureContentAtMaxWidth; values of 0 or less mean
     * unset.
     */
    private int maxWidth;

    /**
     * Touch-down position kept by the movement method to tell a tap from a drag.
     */
    private float downX;
    private float downY;

    private MixedMarkdownImagesPlugin mixedImagesPlugin;
    /**
     * Width limit used for the last render; a change defeats the skip check in setMarkdown even
     * when the text is the same.
     */
    private int lastImageWidthLimit;
    /**
     * Exposed through getImageLayoutVersion so callers can notice that image sizes may have
     * changed.
     */
    private int imageLayoutVersion;
    /**
     * When non-null, init adds this view to it with match-parent width and wrap-content height.
     */
    private ViewGroup parentView;
    /**
     * Id of the document being fetched for an image preview, 0 when none; paired with the callback
     * below so that the exact registered callback can be removed.
     */
    private long pendingPreviewDocumentId;
    private MediaDataController.ReceivedDocument pendingPreviewDocumentCallback;

    public ChatMarkdownView(Context context) {
        super(context);

        init(context);
    }

    public ChatMarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * The parent is stored before init because init ends by adding this view to it.
     */
    public ChatMarkdownView(Context context, ViewGroup parent) {
        super(context);

        this.parentView = parent;

        init(context);
    }

    /**
     * The images plugin must be created before markwon, because both the size resolver and the
     * plugin list reference it.
     */
    private void init(Context context) {
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        // Converted to pixels once and captured by the drawable factory lambda below.
        int imageWidth = AndroidUtilities.dp(FALLBACK_MARKDOWN_IMAGE_WIDTH_DP);
        int imageHeight = AndroidUtilities.dp(FALLBACK_MARKDOWN_IMAGE_HEIGHT_DP);
        // Placeholder drawables start at the fallback size and get their own error drawable;
        // failures, layout-change requests and image taps are routed back to methods of this view.
        mixedImagesPlugin =
                new MixedMarkdownImagesPlugin(
                        Glide.with(ApplicationLoader.applicationContext),
                        (requestContext, imageReady) -> new MarkdownImageReceiverDrawable(
                                ChatMarkdownView.this,
                                imageWidth,
                                imageHeight,
                                createImageErrorDrawable(),
                                imageReady),
                        this::createImageErrorDrawable,
                        this::scheduleImageLayoutUpdate,
                        this::openMarkdownImage,
                        imageWidth,
                        imageHeight);

        // Plugin order matters to Markwon's configuration; EmptyListMarkerPlugin adds a block
        // parser that claims lines holding only a list marker.
        markwon = Markwon.builder(ApplicationLoader.applicationContext)
                .usePlugin(CorePlugin.create())
                .usePlugin(new EmptyListMarkerPlugin())
                .usePlugin(new MarkdownCodeCompatibilityPlugin())
                .usePlugin(
                        new AbstractMarkwonPlugin() {
                            @Override
                            public void configureTheme(@NonNull MarkwonTheme.Builder builder) {
                                builder.thematicBreakHeight(5);
                                builder.headingBreakHeight(1);
                            }

                            @Override
                            public void beforeSetText(@NonNull TextView textView, @NonNull Spanned markdown) {
                                // Installed anew on every setText. It replaces plain
                                // LinkMovementMethod handling so that a tap on a span inside the
                                // RecyclerView is not taken over by a scrolling parent.
                                textView.setMovementMethod(
                                        new LinkMovementMethod() {
                                            @Override
                                            public boolean onTouchEvent(
                                                    TextView widget, Spannable buffer, MotionEvent event) {
                                                int action = event.getAction();
                                                // Removes padding and adds scroll, as
                                                // LinkMovementMethod does, to map the touch to the
                                                // character offset under the finger.
                                                float x =
                                                        event.getX()
                                                                - widget.getTotalPaddingLeft()
                                                                + widget.getScrollX();
                                                float y =
                                                        event.getY()
                                                                - widget.getTotalPaddingTop()
                                                                + widget.getScrollY();
                                                Layout layout = widget.getLayout();
                                                int offset =
                                                        layout.getOffsetForHorizontal(
                                                                layout.getLineForVertical((int) y), x);
                                                // When an image span and a link share the offset,
                                                // the image span is chosen.
                                                ClickableSpan clickableSpan =
                                                        findPreferredClickableSpan(buffer.getSpans(
                                                                offset, offset, ClickableSpan.class));

                                                // On down, records the origin; if a span is under
                                                // the finger, it asks the parents not to intercept,
                                                // so the move and up events keep arriving here.
                                                if (action == MotionEvent.ACTION_DOWN) {
                                                    downX = event.getX();
                                                    downY = event.getY();

                                                    if (clickableSpan != null) {
                                                        widget.getParent().requestDisallowInterceptTouchEvent(true);
                                                        return true;
                                                    }
                                                    return false;
                                                } else if (action == MotionEvent.ACTION_MOVE) {
                                                    // Moving more than 10 px on either axis hands the
                                                    // gesture back to the parents; for example dx 4 and
                                                    // dy 12 releases it, while dx 4 and dy 6 stays
                                                    // consumed.
                                                    if (Math.abs(event.getX() - downX) > 10
                                                            || Math.abs(event.getY() - downY) > 10) {
                                                        widget.getParent().requestDisallowInterceptTouchEvent(false);
                                                        return false;
                                                    }
                                                    return true;
                                                } else if (action == MotionEvent.ACTION_UP) {
                                                    // The click fires only when both offsets from the
                                                    // down point are under 10 px; an up over a span
                                                    // after a longer drag is still consumed but does not
                                                    // click.
                                                    if (clickableSpan != null) {
                                                        float curX = Math.abs(event.getX() - downX);
                                                        float curY = Math.abs(event.getY() - downY);
                                                        if (curX < 10 && curY < 10) {
                                                            clickableSpan.onClick(widget);
                                                        }
                                                        return true;
                                                    }
                                                    return false;
                                                }
                                                // Other actions, such as cancel, fall through to
                                                // LinkMovementMethod.
                                                return super.onTouchEvent(widget, buffer, event);
                                            }
                                        });

                                // Text size follows the app font setting minus 2 sp; for example
                                // fontSize 16 gives 14 sp.
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SharedConfig.fontSize - 2);
                                textView.setLinkTextColor(Color.parseColor("#2196F3"));
                            }

                            @Override
                            public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
                                builder.linkResolver(
                                        (view, link) -> {
                                            // Invite short links and YKTag links become
                                            // ACTION_VIEW intents passed to
                                            // LaunchActivity.handleIntent; when the context is not
                                            // a LaunchActivity, nothing is opened. All other links
                                            // go to Browser.openUrl.
                                            if (link.startsWith(BuildVars.urlInviteLinkShort) || link.startsWith(BuildVars.YKTag)) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(link));
                                                if (context instanceof LaunchActivity) {
                                                    ((LaunchActivity)context).handleIntent(intent, true, false, false);
                                                }
                                            } else {
                                                Browser.openUrl(context, Uri.parse(link));
                                            }
                                        });

                                builder.imageSizeResolver(
                                        new ImageSizeResolver() {
                                            @Override
                                            public Rect resolveImageSize(AsyncDrawable drawable) {
                                                // Prefers the bounds the images plugin resolved for
                                                // this destination and falls back to the loaded
                                                // drawable's own bounds.
                                                Rect imageSize =
                                                        mixedImagesPlugin.getResolvedImageBounds(drawable.getDestination());
                                                if (imageSize == null) {
                                                    imageSize = drawable.getResult().getBounds();
                                                }

                                                int imageWidth = imageSize.width();
                                                int imageHeight = imageSize.height();
                                                // Only positive sizes are scaled. The limit is
                                                // maxWidth, or 150 dp when unset, and is narrowed to
                                                // the last known canvas width when that is positive;
                                                // for example maxWidth 600 with a canvas of 500 fits
                                                // the image within 500.
                                                if (imageWidth > 0 && imageHeight > 0) {
                                                    int availableWidth =
                                                            maxWidth > 0
                                                                    ? maxWidth
                                                                    : AndroidUtilities.dp(FALLBACK_MARKDOWN_IMAGE_WIDTH_DP);
                                                    int canvasWidth = drawable.getLastKnownCanvasWidth();
                                                    if (canvasWidth > 0) {
                                                        availableWidth = Math.min(availableWidth, canvasWidth);
                                                    }

                                                    int[] targetSize =
                                                            MarkdownImageSizing.fitWithinWidth(
                                                                    imageWidth,
                                                                    imageHeight,
                                                                    availableWidth);
                                                    // fitWithinWidth may return null, and then the
                                                    // unscaled bounds are used as they are.
                                                    if (targetSize != null) {
                                                        imageSize = new Rect(
                                                                0,
                                                                0,
                                                                targetSize[0],
                                                                targetSize[1]);
                                                    }
                                                }

                                                return imageSize;
                                            }
                                        });
                            }
                        })
                .usePlugin(TableEntryPlugin.create(ApplicationLoader.applicationContext))
                .usePlugin(StrikethroughPlugin.create())
                .usePlugin(TaskListPlugin.create(ApplicationLoader.applicationContext))
                .usePlugin(SoftBreakAddsNewLinePlugin.create())
                .usePlugin(mixedImagesPlugin)
                .usePlugin(
                        HtmlPlugin.create(
                                new HtmlPlugin.HtmlConfigure() {
                                    @Override
                                    public void configureHtml(@NonNull HtmlPlugin plugin) {
                                        // Adds HtmlColorTagHandler to the HTML plugin's tag
                                        // handlers.
                                        plugin.addHandler(new HtmlColorTagHandler());
                                    }
                                }))
                .usePlugin(LinkifyPlugin.create())
                .build();

        // Hidden until the first render; with the item animator removed, content changes are not
        // animated.
        recyclerView = new RecyclerView(context);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // Most blocks render into a root TextView layout; fenced code gets its own layout
        // addressed by text_view, and tables get a table layout with per-cell text layouts.
        adapter =
                MarkwonAdapter.builderTextViewIsRoot(R.layout.layout_markwon_text)
                        .include(FencedCodeBlock.class,
                                SimpleEntry.create(R.layout.layout_markwon_hor_text, R.id.text_view))
                        .include(
                                TableBlock.class,
                                TableEntry.builder()
                                        .tableLayout(R.layout.layout_markwon_table, R.id.table_layout)
                                        .textLayoutIsRoot(R.layout.layout_markwon_table_text)
                                        .build())
                        .build();
        recyclerView.setAdapter(adapter);

        // Done last, so the view is attached only after all of its children and the adapter exist.
        if (parentView != null) {
            parentView.addView(this, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }

        // ViewGroup skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        // The progress bar is measured with the parent's own specs.
        if (progressBar.getVisibility() != View.GONE) {
            measureChild(progressBar, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, progressBar.getMeasuredWidth());
            height = Math.max(height, progressBar.getMeasuredHeight());
        }

        if (recyclerView.getVisibility() != View.GONE) {
            // The width is passed on as exact when it is exact and as an upper bound otherwise,
            // while the height is unbounded so that the list reports its full content height.
            int childWidthSpec = widthMode == MeasureSpec.EXACTLY
                    ? MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            recyclerView.measure(childWidthSpec, childHeightSpec);
            width = Math.max(width, recyclerView.getMeasuredWidth());
            height = Math.max(height, recyclerView.getMeasuredHeight());
        }

        // An exact parent spec wins; otherwise the size is the larger of the visible children's
        // sizes.
        final int finalWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        final int finalHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;

        if (progressBar.getVisibility() != View.GONE) {
            int w = progressBar.getMeasuredWidth();
            int h = progressBar.getMeasuredHeight();
            // Centers the progress bar within the final bounds.
            int left = (width - w) / 2;
            int top = (height - h) / 2;
            progressBar.layout(left, top, left + w, top + h);
        }

        if (recyclerView.getVisibility() != View.GONE) {
            // The list is pinned to the top at full width, with its own measured height.
            recyclerView.layout(0, 0, width, recyclerView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Stores the width only; nothing is re-rendered until the next setMarkdown call, where a new
     * limit forces a fresh render.
     */
    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    /**
     * Measures this view with the configured max width as the upper bound.
     * Returns false when no max width has been set.
     */
    public boolean measureContentAtMaxWidth() {
        if (maxWidth <= 0) {
            return false;
        }
        // Lets content narrower than maxWidth report its natural width, with unbounded height.
        measure(
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return true;
    }

    /**
     * Builds a fresh wrapper around the error icon on every call, so no drawable instance is
     * shared between images.
     */
    private Drawable createImageErrorDrawable() {
        Drawable error = ContextCompat.getDrawable(getContext(), R.drawable.icon_mk_error);
        return new MarkdownImageErrorDrawable(error);
    }

    /**
     * Prefers an image click span over other clickable spans at the same offset.
     */
    private static ClickableSpan findPreferredClickableSpan(ClickableSpan[] spans) {
        // Returns the first image click span if there is one, otherwise the first span, or null
        // for an empty array; for example [link, image] yields the image span.
        for (ClickableSpan span : spans) {
            if (span instanceof MixedMarkdownImagesPlugin.MarkdownImageClickSpan) {
                return span;
            }
        }
        return spans.length > 0 ? spans[0] : null;
    }

    private void openMarkdownImage(String imageProperty) {
        Activity activity = AndroidUtilities.findActivity(getContext());
        if (activity == null) {
            return;
        }
        // Only the latest tap may open a preview, so any earlier fetch is unregistered first.
        cancelPendingPreviewDocument();
        // An http URL is previewed directly as an image URL without fetching.
        if (MixedMarkdownImagesPlugin.isHttpUrl(imageProperty)) {
            MediaController.SearchImage image = new MediaController.SearchImage();
            image.imageUrl = imageProperty;
            showMarkdownImage(activity, image);
            return;
        }

        // Any other value must parse as a document id; when it does not, the tap is ignored.
        Long documentId = MixedMarkdownImagesPlugin.parseDocumentId(imageProperty);
        if (documentId == null) {
            return;
        }

        // The captured generation lets the callback detect a re-render that happened while the
        // fetch was running.
        int generation = markdownGeneration;
        pendingPreviewDocumentId = documentId;

        /*
         * The result is ignored when the fetch was replaced or cancelled, the
         * markdown changed in the meantime, or this view is no longer active.
         */
        pendingPreviewDocumentCallback = document -> {
            if (pendingPreviewDocumentId != documentId || generation != markdownGeneration) {
                return;
            }
            if (!isActiveMarkdownView(activity)) {
                return;
            }
            // Pending state is cleared before showing, and the image opens only when the returned
            // document carries the requested id.
            pendingPreviewDocumentId = 0;
            pendingPreviewDocumentCallback = null;
            if (document != null && document.id == documentId) {
                MediaController.SearchImage image = new MediaController.SearchImage();
                image.document = document;
                showMarkdownImage(activity, image);
            }
        };
        MediaDataController.fetchDocument(documentId, pendingPreviewDocumentCallback);
    }

    private void showMarkdownImage(Activity activity, MediaController.SearchImage image) {
        // The shared PhotoViewer is pointed at the current activity before each preview.
        PhotoViewer photoViewer = PhotoViewer.getInstance();
        photoViewer.setParentActivity(activity);
        photoViewer.openPhotoForPreview(image, new PhotoViewer.EmptyPhotoViewerProvider());
    }

    /**
     * Returns whether this view is attached, shown and belongs to the top
     * fragment of one of the activity's layouts (or, outside LaunchActivity,
     * whether the activity has window focus).
     */
    private boolean isActiveMarkdownView(Activity activity) {
        // A detached or hidden view never opens a preview.
        if (!isAttachedToWindow() || !isShown()) {
            return false;
        }
        if (!(activity instanceof LaunchActivity)) {
            return activity.hasWindowFocus();
        }
        LaunchActivity launchActivity = (LaunchActivity)activity;
        // True if this view sits in the top fragment of any of the three action bar layouts.
        return isInLastFragment(launchActivity.getActionBarLayout())
                || isInLastFragment(launchActivity.getRightActionBarLayout())
                || isInLastFragment(launchActivity.getLayersActionBarLayout());
    }

    private boolean isInLastFragment(ActionBarLayout actionBarLayout) {
        if (actionBarLayout == null) {
            return false;
        }
        // Walks up from this view through its parents and succeeds when the fragment's root view
        // is reached; a missing fragment or layout gives false.
        BaseFragment fragment = actionBarLayout.getLastFragment();
        View fragmentView = fragment == null ? null : fragment.getFragmentView();
        ViewParent parent = this;
        while (parent != null) {
            if (parent == fragmentView) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    private void cancelPendingPreviewDocument() {
        MediaDataController.ReceivedDocument callback = pendingPreviewDocumentCallback;
        // The callback is removed only when one exists and the id is positive; both fields are
        // reset in every case.
        if (callback != null && pendingPreviewDocumentId > 0) {
            MediaDataController.removeDocumentFetchCallback(pendingPreviewDocumentId, callback);
        }
        pendingPreviewDocumentId = 0;
        pendingPreviewDocumentCallback = null;
    }

    public void setMarkdown(String markdown) {
        // For example, with maxWidth 0 and 150 dp equal to 450 px, the limit is 450.
        int imageWidthLimit =
                maxWidth > 0 ? maxWidth : AndroidUtilities.dp(FALLBACK_MARKDOWN_IMAGE_WIDTH_DP);
        // Skip re-rendering when the same markdown is already shown at the same width limit.
        if (TextUtils.equals(markdown, lastMarkdown)
                && imageWidthLimit == lastImageWidthLimit
                && recyclerView.getVisibility() == VISIBLE
                && markdownRendered) {
            return;
        }
        // A new document invalidates any preview fetch started from the old one.
        cancelPendingPreviewDocument();
        lastMarkdown = markdown;
        lastImageWidthLimit = imageWidthLimit;
        markdownRendered = false;
        // Incremented before parsing, so callbacks from earlier renders become stale at once.
        final int generation = ++markdownGeneration;
        // Parsing runs synchronously on the calling thread.
        Node document = markwon.parse(markdown);
        // Image preparation reports back through applyPreparedImages with this generation.
        mixedImagesPlugin.prepareMarkdown(
                document,
                imageWidthLimit,
                () -> applyPreparedImages(generation));
        // Text is shown immediately without waiting for images; image sizes are updated later
        // through the layout update path.
        renderMarkdown(generation, document);
    }

    private void renderMarkdown(int generation, Node document) {
        // A render for a superseded generation is dropped.
        if (generation != markdownGeneration) {
            return;
        }
        progressBar.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        adapter.setParsedMarkdown(markwon, document);
        adapter.notifyDataSetChanged();
        markdownRendered = true;
    }

    private void applyPreparedImages(int generation) {
        // Acts only for the current, already rendered generation, and only when the plugin reports
        // that applying the prepared data changed a drawable.
        if (generation == markdownGeneration
                && markdownRendered
                && mixedImagesPlugin.applyPreparedDataToDrawables()) {
            scheduleImageLayoutUpdate();
        }
    }

    private void scheduleImageLayoutUpdate() {
        final int generation = markdownGeneration;
        // Coalesces requests: a second call in the same generation before the post runs does
        // nothing, and a new generation may post again.
        if (postedImageLayoutGeneration == generation) {
            return;
        }
        postedImageLayoutGeneration = generation;
        // Incremented only when a new post is scheduled, not for each coalesced request.
        imageLayoutVersion++;
        post(
                () -> {
                    // Clears the marker only if a newer generation has not replaced it.
                    if (postedImageLayoutGeneration == generation) {
                        postedImageLayoutGeneration = -1;
                    }
                    // Layout and redraw happen only if the markdown was not replaced while the
                    // post was pending.
                    if (generation == markdownGeneration && markdownRendered) {
                        requestLayout();
                        invalidate();
                    }
                });
    }

    /**
     * Returns whether the current document has been rendered into the visible RecyclerView.
     */
    public boolean hasRenderedMarkdown() {
        return markdownRendered && recyclerView.getVisibility() == VISIBLE;
    }

    /**
     * Increments each time an image layout update is scheduled.
     */
    public int getImageLayoutVersion() {
        return imageLayoutVersion;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the pending document fetch so that its callback does not outlive the view's
        // window attachment.
        cancelPendingPreviewDocument();
        super.onDetachedFromWindow();
    }

    /**
     * Converts markdown to the text that would be visible after markdown syntax
     * is removed, without depending on the chat-message text view.
     */
    public static String markdownToPlainText(@Nullable CharSequence source) {
        // Null and empty input both return an empty string.
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // The markdown is rendered, object-replacement characters become spaces, tag-like text is
        // removed (including an unclosed tag at the end), leftover heading hashes are dropped, and
        // # or > markers at a line start or after an ASCII or full-width colon are removed. Runs
        // of *, _, ~ and ` are stripped last; for example the rendered line "Note: > quoted *x*"
        // becomes "Note:quoted x".
        String plainText = PREVIEW_MARKWON.toMarkdown(source.toString())
                .toString()
                .replace('\uFFFC', ' ')
                .replaceAll("(?i)</?[a-z][^>]*(?:>|$)", "")
                .replaceAll("#{1,6}\\s+", "")
                .replaceAll("(?m)(^|[：:])\\s*(?:#{1,6}|>)\\s*", "$1")
                .replaceAll("[*_~`]+", "");
        // Collapses every whitespace run, including newlines, into one space and trims the ends.
        return plainText.replaceAll("\\s+", " ").trim();
    }

}
