/*
 * Shows a form-style media message as a chat bubble. setMessageObject reads the message's
 * TL_messageMediaForm, styles the bubble by direction, splits the entity-marked description into
 * title and description, places an optional floating image on a three-by-three grid and builds
 * rows of buttons from the reply markup. Taps on the bubble go to delegate.intentToUrl with the
 * form url, except a tap on a span in the title or description, which runs that span;
 * dispatchTouchEvent stores the release point those listeners need. Button presses can pass
 * through a confirmation dialog, and the delegate gets a callback that undoes the loading state.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.aim.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.ImageReceiver;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.MediaStatusDrawable;
import org.telegram.ui.dialog.CommonDialog;
import org.telegram.ui.dialog.DialogBean;
import org.telegram.utils.ClickUtil;
import org.telegram.utils.CustomLinkMovementMethod;

public class ChatMediaCell extends FrameLayout {
    private Context context;
    private FrameLayout frameLayout;
    /**
     * Floating image of the bound message, or null when it has none; its wrapper in frameLayout is
     * removed on the next bind.
     */
    private BackupImageView ivState;
    private TextView tvTitle;
    private TextView tvDes;
    /**
     * Must be set before the user taps: the bubble, text and button listeners call it with no null
     * check, and only the avatar listener checks.
     */
    private ChatMediaCellDelegate delegate;
    private MessageObject currentMessageObject;
    /**
     * Made on first use by showDialog and reused; onAttachedToWindow dismisses and drops it, so
     * the next confirm builds a new one.
     */
    private CommonDialog commonDialog;
    /**
     * Last ACTION_UP coordinates in this cell's space, stored by dispatchTouchEvent and turned into
     * layout coordinates by the title and description click listeners to find the tapped span.
     */
    private int x;
    private int y;
    /**
     * Bubble container; its first two children are kept across binds, and sparseButton appends the
     * button rows after them.
     */
    private LinearLayout llLayout;
    /**
     * Sender avatar, shown only for incoming messages from a user; parseFloatImage reads its
     * visibility to size the image grid.
     */
    private DrawerAvatarAIMCell drawerProfileAIMCell;

    public void setDelegate(ChatMediaCellDelegate delegate) {
        this.delegate = delegate;
    }

    public ChatMediaCell(Context context) {
        super(context);
        initView(context);
    }

    public ChatMediaCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Shared by both constructors. The avatar child builds its image view only in its initView, so
     * that call must come before setMessageObject uses the avatar.
     */
    private void initView(Context context) {
        this.context = context;
        View inflate = View.inflate(getContext(), R.layout.chat_media_view, this);
        tvDes = inflate.findViewById(R.id.tvDes);
        tvTitle = inflate.findViewById(R.id.tvTitle);
        drawerProfileAIMCell = inflate.findViewById(R.id.avatar);
        frameLayout = inflate.findViewById(R.id.frameLayout);
        llLayout = inflate.findViewById(R.id.llLayout);
        drawerProfileAIMCell.initView(context, 42);
        tvTitle.setMovementMethod(new CustomLinkMovementMethod());
        tvDes.setMovementMethod(new CustomLinkMovementMethod());
    }

    /**
     * The message is stored before any null check, so getMessageObject returns it even when the
     * bind stops early and leaves the views as they were.
     */
    public void setMessageObject(final MessageObject messageObject) {
        this.currentMessageObject = messageObject;
        if (messageObject == null) return;
        final TLRPC.Message message = messageObject.messageOwner;
        if (message == null) return;
        // The media must be a TL_messageMediaForm; any other media type makes this cast throw,
        // while null media just ends the bind.
        final TLRPC.TL_messageMediaForm media = (TLRPC.TL_messageMediaForm) message.media;
        if (media == null) return;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llLayout.getLayoutParams();
        // Outgoing bubbles use the owner background, hide the avatar and get a 10dp end margin;
        // incoming ones get 21dp.
        if (messageObject.isOutOwner()) {
            llLayout.setBackgroundResource(R.drawable.bg_owner_corner_6);
            drawerProfileAIMCell.setVisibility(View.GONE);
            layoutParams.setMarginEnd(AndroidUtilities.dp(10));
        } else {
            llLayout.setBackgroundResource(R.drawable.bg_white_corner_6);
            final int fromChatId = messageObject.getFromChatId();
            // The avatar shows only for a positive sender id on a message not flagged as post;
            // otherwise it is hidden, but the click listener below is still set.
            if (fromChatId > 0 && !message.post) {
                TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(fromChatId);
                drawerProfileAIMCell.setUserInfoForGroupNotice(user);
                drawerProfileAIMCell.setVisibility(View.VISIBLE);
            } else {
                drawerProfileAIMCell.setVisibility(View.GONE);
            }
            layoutParams.setMarginEnd(AndroidUtilities.dp(21));
            drawerProfileAIMCell.setOnClickListener(view -> {
                if (ClickUtil.INSTANCE.isFastClick(view)) {
                    return;
                }
                if (delegate == null) {
                    return;
                }
                delegate.needOpenUserProfile(fromChatId);
            });
        }
        llLayout.setLayoutParams(layoutParams);
        // Runs after the avatar visibility is settled, because parseFloatImage reads it to pick
        // the grid's end space.
        sparseContent(media);
        sparseButton(media.reply_markup);

        frameLayout.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }
            delegate.intentToUrl(media.url);
        });
        tvTitle.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }
            // This turns the stored cell coordinates into layout coordinates: subtract the text
            // view's place in the cell and its padding, then add the scroll. Locals are used, so
            // x and y stay as they were stored.
            int[] cellAt = new int[2];
            int[] textAt = new int[2];
            getLocationInWindow(cellAt);
            tvTitle.getLocationInWindow(textAt);
            // For example, a stored x of 100, a cell at 0 and a title at 40 in the window, 8px
            // left padding and no scroll give tapX = 100 + 0 - 40 - 8 + 0 = 52.
            int tapX = x + cellAt[0] - textAt[0] - tvTitle.getTotalPaddingLeft() + tvTitle.getScrollX();
            int tapY = y + cellAt[1] - textAt[1] - tvTitle.getTotalPaddingTop() + tvTitle.getScrollY();
            Layout layout = tvTitle.getLayout();
            int line = layout.getLineForVertical(tapY);
            int offset = layout.getOffsetForHorizontal(line, tapX);
            // The cast holds because setting a movement method makes TextView keep its text as a
            // Spannable; a zero-width range returns the spans that cover the tapped offset.
            ClickableSpan[] links = ((Spannable) tvTitle.getText()).getSpans(offset, offset, ClickableSpan.class);
            // No span under the tap counts as a tap on the bubble; when spans overlap, only the
            // first one returned runs.
            if (links.length == 0) {
                delegate.intentToUrl(media.url);
            } else {
                links[0].onClick(tvTitle);
            }
        });
        // Same hit test as the title, measured against the description's own position, padding and
        // scroll.
        tvDes.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }
            int[] cellAt = new int[2];
            int[] textAt = new int[2];
            getLocationInWindow(cellAt);
            tvDes.getLocationInWindow(textAt);
            int tapX = x + cellAt[0] - textAt[0] - tvDes.getTotalPaddingLeft() + tvDes.getScrollX();
            int tapY = y + cellAt[1] - textAt[1] - tvDes.getTotalPaddingTop() + tvDes.getScrollY();
            Layout layout = tvDes.getLayout();
            int line = layout.getLineForVertical(tapY);
            int offset = layout.getOffsetForHorizontal(line, tapX);
            ClickableSpan[] links = ((Spannable) tvDes.getText()).getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                delegate.intentToUrl(media.url);
            } else {
                links[0].onClick(tvDes);
            }
        });
        llLayout.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }
            delegate.intentToUrl(media.url);
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the release position is kept, because the click listeners run after ACTION_UP. It
        // is kept here, before the title and description take the touch themselves.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Rebuilds the button rows: after dropping the rows of an earlier bind, it adds one horizontal
     * LinearLayout per row, and each button gets width 0 and weight 1 so the row is split evenly.
     */
    private void sparseButton(final TLRPC.ReplyMarkup replyMarkup) {
        if (replyMarkup == null) return;
        int margin = AndroidUtilities.dp(12);
        int sideMargin = AndroidUtilities.dp(4);
        int count = llLayout.getChildCount();
        if (count > 2) {
            llLayout.removeViews(2, count - 2);
        }
        ArrayList<TLRPC.TL_keyboardButtonRow> rows = replyMarkup.rows;
        if (rows == null) return;
        int rowSize = rows.size();
        if (rowSize == 0) return;
        for (int row = 0; row < rowSize; row++) {
            TLRPC.TL_keyboardButtonRow rowBean = rows.get(row);
            // A null row is skipped, but a row whose button list is null ends the whole loop, so
            // later rows are not built.
            if (rowBean == null) continue;
            ArrayList<TLRPC.KeyboardButton> buttons = rowBean.buttons;
            if (buttons == null) return;
            int buttonSize = buttons.size();
            if (buttonSize == 0) continue;
            LinearLayout linearLayout = new LinearLayout(context);
            // Shared only by the listeners of this row, so pressing one button disables and
            // restores its siblings in the same row.
            final ArrayList<ChatMediaButton> buttonViews = new ArrayList<>();
            for (int col = 0; col < buttonSize; col++) {
                final TLRPC.KeyboardButton button = buttons.get(col);
                if (button == null) continue;
                final ChatMediaButton chatMediaButton = parseButtonStyle(button.extra_json);
                // Buttons whose extra JSON gives no style get no view at all; the margins below go
                // by col, not by how many buttons were added.
                if (chatMediaButton == null) continue;
                buttonViews.add(chatMediaButton);
                chatMediaButton.initAll(button.text);
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                // The first button gets 12dp on both sides and later ones 4dp start and 12dp end,
                // so two buttons sit 12 + 4 = 16dp apart.
                if (col == 0) {
                    btnParams.setMargins(margin, 0, margin, 0);
                } else {
                    btnParams.setMargins(sideMargin, 0, margin, 0);
                }
                chatMediaButton.setLayoutParams(btnParams);
                chatMediaButton.setOnClickListener(view -> {
                    if (ClickUtil.INSTANCE.isFastClick(view)) {
                        return;
                    }
                    String confirm = chatMediaButton.confirm;
                    // An empty or missing confirm text sends the press at once; otherwise the
                    // press waits for the dialog's OK.
                    if (TextUtils.isEmpty(confirm)) {
                        didPressButton(buttonViews, chatMediaButton, button);
                    } else {
                        showDialog(confirm, view1 -> {
                            didPressButton(buttonViews, chatMediaButton, button);
                        });
                    }
                });
                linearLayout.addView(chatMediaButton);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            // Rows after the first are pushed down by 12 + 4 = 16dp.
            if (row > 0) {
                layoutParams.setMargins(0, margin + sideMargin, 0, 0);
            }
            linearLayout.setLayoutParams(layoutParams);
            llLayout.addView(linearLayout);
        }
    }

    /**
     * Posts to the UI thread, then hands the press to the delegate with a callback that ends this
     * button's loading and restores its siblings. Only callback-type buttons then enter the
     * loading state, with siblings disabled and at half alpha; other kinds are passed on without
     * it.
     */
    private void didPressButton(ArrayList<ChatMediaButton> buttonViews, ChatMediaButton chatMediaButton, TLRPC.KeyboardButton button) {
        AndroidUtilities.runOnUIThread(() -> {
            delegate.didPressBotButton(currentMessageObject, button, () -> {
                chatMediaButton.setLoading(false);
                for (ChatMediaButton mediaButton : buttonViews) {
                    if (mediaButton != chatMediaButton) {
                        mediaButton.setEnabled(true);
                        mediaButton.setAlpha(1f);
                    }
                }
            });
            if (button instanceof TLRPC.TL_keyboardButtonCallback) {
                chatMediaButton.setLoading(true);
                for (ChatMediaButton mediaButton : buttonViews) {
                    if (mediaButton != chatMediaButton) {
                        mediaButton.setEnabled(false);
                        mediaButton.setAlpha(.5f);
                    }
                }
            }
        });
    }

    /**
     * The extra data is a JSON object whose "style" value is a string holding another JSON object,
     * with an optional "confirm" string beside it. A missing style key throws before any view
     * exists, so the result is null; an exception after creation returns the button with the
     * fields read so far.
     */
    private ChatMediaButton parseButtonStyle(TLRPC.TL_dataJSON extra_json) {
        if (extra_json == null) return null;
        String mData = extra_json.data;
        if (TextUtils.isEmpty(mData)) return null;
        ChatMediaButton chatMediaButton = null;
        try {
            JSONObject mDataObject = new JSONObject(mData);
            String style = mDataObject.getString("style");
            if (TextUtils.isEmpty(style)) return null;
            chatMediaButton = new ChatMediaButton(context);
            if (mDataObject.has("confirm")) {
                chatMediaButton.confirm = mDataObject.getString("confirm");
            }
            JSONObject mStyleObject = new JSONObject(style);
            if (mStyleObject.has("color")) {
                chatMediaButton.color = AndroidUtilities.convertToHexColor(mStyleObject.getInt("color"));
            }
            if (mStyleObject.has("pt_size")) {
                chatMediaButton.ptSize = mStyleObject.getInt("pt_size");
            }
            if (mStyleObject.has("bg_color")) {
                chatMediaButton.bgColor = AndroidUtilities.convertToHexColor(mStyleObject.getInt("bg_color"));
            }
            if (mStyleObject.has("border_color")) {
                chatMediaButton.borderColor = AndroidUtilities.convertToHexColor(mStyleObject.getInt("border_color"));
            }
            if (mStyleObject.has("disabled")) {
                chatMediaButton.disabled = mStyleObject.getBoolean("disabled");
            }
            if (mStyleObject.has("text_align")) {
                chatMediaButton.textAlign = mStyleObject.getString("text_align");
                switch (chatMediaButton.textAlign) {
                    case "left":
                        chatMediaButton.setGravity(Gravity.LEFT);
                        break;
                    case "right":
                        chatMediaButton.setGravity(Gravity.RIGHT);
                        break;
                    case "center":
                        chatMediaButton.setGravity(Gravity.CENTER);
                        break;
                }
            }
        } catch (JSONException e) {
            FileLog.e("JSONException ChatMediaCell:" + e.getMessage());
        }
        return chatMediaButton;
    }

    /**
     * One dialog is reused: each call replaces its message, button labels and OK listener, so OK
     * confirms only the latest press.
     */
    private void showDialog(String confirm, OnClickListener onClickListener) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(context);
        }
        DialogBean dialogBean = new DialogBean();
        dialogBean.setMessage(confirm);
        dialogBean.setCancelString(context.getString(R.string.cancel));
        dialogBean.setSureString(context.getString(R.string.sure));
        commonDialog.setMOkClickListener(onClickListener);
        commonDialog.show();
        commonDialog.setContent(dialogBean);
    }

    /**
     * Splits the description at its first newline: the part before becomes the title, the rest the
     * description. Text with no entities or no newline leaves both views empty. The floating image
     * is still parsed whenever entities exist; the one of an earlier message is removed first.
     */
    private void sparseContent(TLRPC.TL_messageMediaForm tlMessageMediaForm) {
        tvTitle.setText("");
        tvDes.setText("");
        if (ivState != null) {
            // The image sits inside a wrapper LinearLayout in frameLayout, so the wrapper is
            // removed, not the image.
            frameLayout.removeView((View) ivState.getParent());
            ivState = null;
        }
        String description = tlMessageMediaForm.description;
        if (TextUtils.isEmpty(description)) return;
        ArrayList<TLRPC.MessageEntity> entities = tlMessageMediaForm.entities;
        if (entities == null || entities.size() == 0) return;
        Spannable spannable = new SpannableStringBuilder(description);
        // The returned entity is passed on as the floating-image candidate; a null leaves no
        // image.
        TLRPC.MessageEntity lastEntity = MessageObject.addEntitiesToText(spannable, entities, null);
        parseFloatImage(lastEntity);
        // For "Sale\nToday only", the title gets "Sale" and the description "Today only"; the
        // indexes match because the spannable was built from the same string.
        int indexEnter = description.indexOf("\n");
        if (indexEnter == -1) return;
        tvTitle.setText(spannable.subSequence(0, indexEnter));
        tvDes.setText(spannable.subSequence(indexEnter + 1, spannable.length()));
    }

    /**
     * Places a floating image on a three-by-three grid whose cells are numbered 1 to 9 row by row:
     * row = (position - 1) / 3 and column = (position - 1) % 3, so position 6 gives row 1, column
     * 2.
     */
    private void parseFloatImage(TLRPC.MessageEntity messageEntity) {
        if (messageEntity == null) return;
        // The entity must be a TL_messageEntityFloatImage or this cast throws; a document id of 0
        // means no image.
        TLRPC.TL_messageEntityFloatImage entity = (TLRPC.TL_messageEntityFloatImage) messageEntity;
        final long documentId = entity.document_id;
        if (documentId == 0) return;
        int position = entity.position;
        int height = entity.height;
        int width = entity.width;
        // Position 3 is the top-right cell, beside the title, so the title's end margin grows by
        // 12 + width + 10 dp to leave room for the image.
        if (position == 3) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.setMarginEnd(AndroidUtilities.dp(12 + width + 10));
            tvTitle.setLayoutParams(layoutParams);
        }
        ivState = new BackupImageView(context);

        // The document arrives later through the callback, which reads the ivState field when it
        // runs.
        MediaDataController.fetchDocument(documentId, document -> MediaStatusDrawable.setImageReceiverUserStatus(ivState.getImageReceiver(),"34_60", document));

        int gridLeftSpace = AndroidUtilities.dp(55);
        int gridTopSpace = AndroidUtilities.dp(20);
        int gridEndLeftSpace = AndroidUtilities.dp(drawerProfileAIMCell.getVisibility() == View.GONE ? 10 : 21);
        int gridEndRightSpace = AndroidUtilities.dp(12);
        // Column width is a third of the screen after the left and end spaces; at 3x density on a
        // 1080px screen with the avatar shown, (1080 - 165 - 63) / 3 = 284px.
        int gridAverageSpace = (getResources().getDisplayMetrics().widthPixels - gridLeftSpace - gridEndLeftSpace) / 3;
        int row = (position - 1) / 3;
        int col = (position - 1) % 3;
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridAverageSpace, AndroidUtilities.dp(height));
        layoutParams.gravity = Gravity.CENTER;
        //设置外边距
        layoutParams.setMargins(gridLeftSpace + col * gridAverageSpace, gridTopSpace + row * gridAverageSpace, gridEndRightSpace, 0);
        // The wrapper reaches its cell through its margins, with the column width reused as the
        // row height: row 1, column 2 at 284px gives left 165 + 568 = 733 and top 60 + 284 = 344.
        linearLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(AndroidUtilities.dp(width), AndroidUtilities.dp(height));
        ivState.setLayoutParams(layoutParams1);
        //定位
        switch (position) {
            // Left-column images get a 12dp start margin and right-column ones a 12dp end margin;
            // positions outside 1 to 9 set no gravity.
            case 1:
            case 4:
            case 7:
                linearLayout.setGravity(Gravity.LEFT);
                layoutParams1.setMarginStart(gridEndRightSpace);
                break;
            case 2:
            case 5:
            case 8:
                linearLayout.setGravity(Gravity.CENTER);
                break;
            case 3:
            case 6:
            case 9:
                linearLayout.setGravity(Gravity.RIGHT);
                layoutParams1.setMarginEnd(gridEndRightSpace);
                break;
        }

        linearLayout.addView(ivState);
        frameLayout.addView(linearLayout);
    }

    public MessageObject getMessageObject() {
        return currentMessageObject;
    }

    public void setVisiblePart(float position, int height) {

    }

    public ImageReceiver getPhotoImage() {
        if (ivState == null) {
            return null;
        }
        return ivState.getImageReceiver();
    }

    /**
     * A dialog left from before the cell was attached is closed and dropped; showDialog builds a
     * fresh one when needed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (commonDialog != null) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * Receives the cell's actions; intentToUrl and needOpenUserProfile must be implemented, and
     * the rest default to doing nothing.
     */
    public interface ChatMediaCellDelegate {
        //采集跳转的相关url
        void intentToUrl(String url);
        //查看点击按钮回调
        default void didPressBotButton(MessageObject messageObject, TLRPC.KeyboardButton button, UpdateButtonStateCallBack updateButtonStateCallBack) {
        }
        //跳转用户主页
        void needOpenUserProfile(int uid);

        default void didPressReplyMessage(ChatMediaCell chatMediaCell, int id) {
        }

        default void didLongPress(ChatMediaCell chatMediaCell, boolean pressed, float x, float y) {
        }
    }

    public interface UpdateButtonStateCallBack {
        void hideProgress();
    }
}
