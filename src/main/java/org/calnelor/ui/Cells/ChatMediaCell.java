/*
 * Renders a chat message whose media is a form as a bubble, with a title, a description, an
 * optional floating image, rows of styled buttons and an optional timestamp, all inflated from one
 * layout. setMessageObject is the single entry point for each bind. It picks the side styling and
 * avatar, then runs sparseContent, sparseButton and parseTime in that order, each of which hides
 * or removes the views it built for the previous message before adding new ones. Taps on the text,
 * the bubble, the avatar and the buttons are forwarded to a ChatMediaCellDelegate, which callers
 * must set before the user can tap. A shared CommonDialog asks for confirmation on buttons whose
 * JSON carries a confirm message.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.aim.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.ImageReceiver;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.MediaDataController;
import org.calnelor.messenger.MessageObject;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.UserConfig;
import org.calnelor.ui.ActionBar.Theme;
import org.calnelor.ui.ChatActivity;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.UserStatusDrawable;
import org.calnelor.ui.dialog.CommonDialog;
import org.calnelor.ui.dialog.DialogBean;
import org.calnelor.utils.ClickUtil;
import org.calnelor.utils.CustomLinkMovementMethod;
import org.calnelor.utils.CustomLongClickLinkMovementMethod;
import org.calnelor.yknet.TLRPC;

public class ChatMediaCell extends FrameLayout {
    private Context context;
    /**
     * Tags mark the views this cell adds at runtime, so later binds can find and hide them among
     * the inflated children.
     */
    private static String tagButton = "button";
    private static String tagImg = "image";
    private static String tagTime = "time";
    private LinearLayout llLayout;
    private FrameLayout frameLayout;
    private TextView tvDes;
    private TextView tvTitle;
    private CustomLinkMovementMethod tvTitleLinkMove;
    private CustomLongClickLinkMovementMethod tvDescLinkMove;
    private DrawerAvatarAIMCell drawerProfileAIMCell;
    private ChatActivity activity;
    private ChatMediaCellDelegate delegate;
    private MessageObject currentMessageObject;
    private float downX, downY;
    private CommonDialog commonDialog;
    public void setDelegate(ChatMediaCellDelegate cellDelegate) {
        delegate = cellDelegate;
    }

    public void setActivity(ChatActivity act) {
        activity = act;
    }

    public ChatMediaCell(Context context) {
        super(context);
        initView(context);
    }

    public ChatMediaCell(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    /**
     * Keeps the context for building buttons, images and dialogs later. It gives the title a plain
     * link movement method and the description a long-click one, so links in both respond to touch
     * and canMenu can read their hasLink flags.
     */
    private void initView(Context context) {
        this.context = context;
        View view = inflate(getContext(), R.layout.chat_media_view, this);
        tvDes = view.findViewById(R.id.tvDes);
        tvTitle = view.findViewById(R.id.tvTitle);
        drawerProfileAIMCell = view.findViewById(R.id.avatar);
        frameLayout = view.findViewById(R.id.frameLayout);
        llLayout = view.findViewById(R.id.llLayout);
        drawerProfileAIMCell.initView(context, 42);
        tvTitleLinkMove = new CustomLinkMovementMethod();
        tvTitle.setMovementMethod(tvTitleLinkMove);
        tvDescLinkMove = new CustomLongClickLinkMovementMethod();
        tvDes.setMovementMethod(tvDescLinkMove);
    }

    /**
     * The media is cast straight to TL_messageMediaForm, so callers must only bind messages with
     * that media type; null media passes the cast and leaves the cell as it was. Outgoing messages
     * hide the avatar and use a 10dp end margin. Incoming ones use 21dp, and show the sender's
     * avatar only for a positive sender id on a message that is not a channel post.
     */
    public void setMessageObject(MessageObject object) {
        currentMessageObject = object;
        if (object == null || object.messageOwner == null) {
            return;
        }
        TLRPC.TL_messageMediaForm form = (TLRPC.TL_messageMediaForm) object.messageOwner.media;
        if (form == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) llLayout.getLayoutParams();
        if (object.isOutOwner()) {
            llLayout.setBackgroundResource(R.drawable.bg_owner_corner_6);
            drawerProfileAIMCell.setVisibility(View.GONE);
            layoutParams.setMarginEnd(AndroidUtilities.dp(10f));
        } else {
            llLayout.setBackgroundResource(R.drawable.bg_white_corner_6);
            int id = object.getFromChatId();
            if (id > 0 && !object.messageOwner.post) {
                TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(id);
                drawerProfileAIMCell.setUserInfoForGroupNotice(user);
                drawerProfileAIMCell.setVisibility(View.VISIBLE);
            } else {
                drawerProfileAIMCell.setVisibility(View.GONE);
            }
            layoutParams.setMarginEnd(AndroidUtilities.dp(21f));
        }
        llLayout.setLayoutParams(layoutParams);
        // The order matters: sparseButton drops every llLayout child from index 2 onward when a
        // reply markup exists, and parseTime then appends its timestamp after the new button rows.
        sparseContent(form);
        sparseButton(form.reply_markup);
        parseTime(object, form);
        // The listeners are set again on every bind so that their lambdas capture this message's
        // form and url. They call delegate without a null check.
        tvDescLinkMove.setLinkLongClickListener(style -> {
            delegate.didPressUrl(ChatMediaCell.this, style, true);
        }, activity);
        tvTitle.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }
            delegate.intentToUrl(form.url);
        });
        tvDes.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }
            delegate.intentToUrl(form.url);
        });
        llLayout.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }
            delegate.intentToUrl(form.url);
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        if (checkAvatarTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    boolean avatarPressed;
    private int x;
    private int y;

    /**
     * Tests the touch point, offset by x and y, against the avatar's bounds on ACTION_DOWN. On
     * ACTION_UP it opens the sender's profile only if the press began on the avatar. ACTION_CANCEL
     * just clears the flag. The return value keeps the cell consuming the gesture while the avatar
     * is pressed.
     */
    private boolean checkAvatarTouchEvent(MotionEvent event) {
        float tx = event.getX() - x;
        float ty = event.getY() - y;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (tx > drawerProfileAIMCell.getX() && tx < drawerProfileAIMCell.getX() + drawerProfileAIMCell.getWidth() && ty > drawerProfileAIMCell.getY() && ty < drawerProfileAIMCell.getY() + drawerProfileAIMCell.getHeight()) {
                avatarPressed = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (avatarPressed) {
                // The value 1 is MotionEvent.ACTION_UP, so a cancelled gesture does not open the
                // profile.
                if (event.getAction() == 1) {
                    if (delegate != null) {
                        delegate.needOpenUserProfile(getMessageObject().getFromChatId());
                    }
                }
            }
            avatarPressed = false;
        }
        return avatarPressed;

    }


    /**
     * Hides old button rows first. When a markup is present, it also removes every llLayout child
     * past the first two before building one horizontal LinearLayout per non-empty row. Buttons
     * whose extra_json has no usable style are skipped.
     */
    private void sparseButton(TLRPC.ReplyMarkup replyMarkup) {
        int childCount = llLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = llLayout.getChildAt(i);
            if (childAt == null || childAt.getTag() == null) {
                continue;
            }
            if (tagButton.equals(childAt.getTag())) {
                childAt.setVisibility(View.GONE);
            }
        }
        if (replyMarkup == null) {
            return;
        }
        int p_12 = AndroidUtilities.dp(12f);
        int p_4 = AndroidUtilities.dp(4f);
        int count = llLayout.getChildCount();
        if (count > 2) {
            llLayout.removeViews(2, (count - 2));
        }
        ArrayList<TLRPC.TL_keyboardButtonRow> rows = replyMarkup.rows;
        if (rows == null) {
            return;
        }
        int rowSize = rows.size();
        if (rowSize == 0) {
            return;
        }
        for (int i = 0; i < rowSize; i++) {
            TLRPC.TL_keyboardButtonRow row_keyboardButton = rows.get(i);
            if (row_keyboardButton == null) {
                continue;
            }
            ArrayList<TLRPC.KeyboardButton> buttons = row_keyboardButton.buttons;
            // A null button list ends the loop here, so no later rows are built.
            if (buttons == null) {
                return;
            }
            int buttonsSize = buttons.size();
            if (buttonsSize == 0) {
                continue;
            }
            LinearLayout container = new LinearLayout(context);
            ArrayList<ChatMediaButton> buttonList = new ArrayList<>();
            for (int j = 0; j < buttonsSize; j++) {
                TLRPC.KeyboardButton keyboardButton = buttons.get(j);
                if (keyboardButton == null) {
                    continue;
                }
                ChatMediaButton button = parseButtonStyle(keyboardButton.extra_json);
                if (button == null) {
                    continue;
                }
                buttonList.add(button);
                button.initAll(keyboardButton.text);
                // A width of 0 with weight 1 gives each button in a row an equal share. The first
                // button gets 12dp on both sides and each later one gets 4dp before and 12dp
                // after.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                if (j == 0) {
                    params.setMargins(p_12, 0, p_12, 0);
                } else {
                    params.setMargins(p_4, 0, p_12, 0);
                }
                button.setLayoutParams(params);
                // A non-empty confirm string from the button JSON routes the press through the
                // confirmation dialog; otherwise the press is sent right away.
                button.setOnClickListener(v -> {
                    if (ClickUtil.INSTANCE.isFastClick(v)) {
                        return;
                    }
                    String message = button.confirm;

                    if (TextUtils.isEmpty(message)) {
                        didPressButton(buttonList, button, keyboardButton);
                    } else {
                        showDialog(message, v1 -> {

                            didPressButton(buttonList, button, keyboardButton);
                        });
                    }

                });
                container.addView(button);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows after the first are separated by 16dp, which is p_12 plus p_4.
            if (i > 0) {
                params.setMargins(0, p_12 + p_4, 0, 0);
            }
            container.setLayoutParams(params);
            container.setTag(tagButton);
            llLayout.addView(container);
        }
    }

    /**
     * Runs on the UI thread. The delegate receives a callback that clears the loading state and
     * re-enables the sibling buttons. For callback-type buttons, the pressed one shows loading and
     * its siblings are disabled at half opacity until that callback runs.
     */
    private void didPressButton(ArrayList<ChatMediaButton> buttonList, ChatMediaButton button, TLRPC.KeyboardButton keyboardButton) {
        AndroidUtilities.runOnUIThread(() -> {
            delegate.didPressBotButton(currentMessageObject, keyboardButton, () -> {
                button.setLoading(false);
                for (ChatMediaButton bt : buttonList) {
                    if (bt != button) {
                        bt.setEnabled(true);
                        bt.setAlpha(1f);
                    }
                }
            });
            if (keyboardButton instanceof TLRPC.TL_keyboardButtonCallback) {
                button.setLoading(true);
                for (ChatMediaButton bt : buttonList) {
                    if (bt != button) {
                        bt.setEnabled(false);
                        bt.setAlpha(0.5f);
                    }
                }
            }
        });
    }

    /**
     * Returns null when the JSON is missing or empty, or when style is empty. A JSONException is
     * logged and returns whatever button exists at that point: null if it failed before style was
     * read, or a partly styled button if it failed later.
     */
    private ChatMediaButton parseButtonStyle(TLRPC.TL_dataJSON extraJSON) {
        ChatMediaButton button = null;
        if (extraJSON == null) {
            return null;
        }
        String data = extraJSON.data;
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject dataObj = new JSONObject(data);
            // style is itself a JSON string, which is why it is parsed a second time below.
            String stylePx = dataObj.getString("style");
            if (TextUtils.isEmpty(stylePx)) {
                return null;
            }
            button = new ChatMediaButton(context);
            if (dataObj.has("confirm")) {
                button.confirm = dataObj.getString("confirm");
            }
            JSONObject styleObj = new JSONObject(stylePx);
            if (styleObj.has("color")) {
                button.color = AndroidUtilities.convertToHexColor(styleObj.getInt("color"));
            }
            if (styleObj.has("pt_size")) {
                button.ptSize = styleObj.getInt("pt_size");
            }
            if (styleObj.has("bg_color")) {
                button.bgColor = AndroidUtilities.convertToHexColor(styleObj.getInt("bg_color"));
            }
            if (styleObj.has("border_color")) {
                button.borderColor = AndroidUtilities.convertToHexColor(styleObj.getInt("border_color"));
            }
            if (styleObj.has("disabled")) {
                button.disabled = styleObj.getBoolean("disabled");
            }
            if (styleObj.has("text_align")) {
                button.textAlign = styleObj.getString("text_align");
                // Values of text_align other than left, center and right are kept in textAlign but
                // leave the gravity unchanged.
                switch (button.textAlign) {
                    case "left":
                        button.setGravity(Gravity.LEFT);
                        break;
                    case "center":
                        button.setGravity(Gravity.CENTER);
                        break;
                    case "right":
                        button.setGravity(Gravity.RIGHT);
                        break;
                }
            }
            return button;
        } catch (JSONException e) {
            FileLog.e("JSONException ChatMediaCell:" + e.getMessage());
        }
        return button;
    }

    /**
     * One dialog is reused across presses. Each call replaces its OK listener, so only the latest
     * button's action runs when the user confirms.
     */
    private void showDialog(String message, View.OnClickListener listener) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(context);
        }
        DialogBean dialogBean = new DialogBean();
        dialogBean.setMessage(message);
        dialogBean.setCancelString(context.getString(R.string.cancel));
        dialogBean.setSureString(context.getString(R.string.sure));
        commonDialog.setMOkClickListener(listener);
        commonDialog.show();
        commonDialog.setContent(dialogBean);
    }

    /**
     * The title and description are updated only when the description has entities and contains a
     * newline. In any other case the text views are left empty.
     * The text before the first newline becomes the title, and the rest becomes the description.
     */
    private void sparseContent(TLRPC.TL_messageMediaForm form) {
        // Both text views are cleared first, so a message without a newline in its description
        // shows no text. The floating image is hidden on every path, and a new one is built only
        // when entities exist.
        String desc = form.description;
        tvTitle.setText("");
        tvDes.setText("");
        if (TextUtils.isEmpty(desc)) {
            parseFloatImage(null);
            return;
        }
        ArrayList<TLRPC.MessageEntity> entities = form.entities;
        if (entities == null || entities.size() == 0) {
            parseFloatImage(null);
            return;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(desc);
        parseFloatImage(MessageObject.addEntitiesToText(spannableString, entities, null));
        int next = desc.indexOf("\n");
        if (next != -1) {
            tvTitle.setText(spannableString.subSequence(0, next));
            tvDes.setText(spannableString.subSequence(next + 1, spannableString.length()));
        }
    }

    /**
     * The image entity fills a 3x3 grid whose cell width is one third of the screen width, less
     * the left inset and the bubble's end margin. For example, at 1080px wide with density 3 and
     * no avatar: w = (1080 - 165 - 30) / 3 = 295. Position 5 gives intervalX = 4 % 3 = 1 and
     * intervalY = 4 / 3 = 1, so the left margin is 295 + 165 = 460px and the top margin is 295 +
     * 60 = 355px.
     */
    private void parseFloatImage(TLRPC.MessageEntity  hasEntity) {
        int childCount = frameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = frameLayout.getChildAt(i);
            if (childAt == null || childAt.getTag() == null) {
                continue;
            }
            if (tagImg.equals(childAt.getTag())) {
                childAt.setVisibility(View.GONE);
            }
        }
        if (hasEntity == null) {
            return;
        }
        // The entity is cast without a type check, so it must be a TL_messageEntityFloatImage. A
        // document_id of 0 means there is no image to show.
        TLRPC.TL_messageEntityFloatImage floatImage = (TLRPC.TL_messageEntityFloatImage) hasEntity;
        long documentId = floatImage.document_id;
        if (documentId == 0) {
            return;
        }
        int align = floatImage.position; //1-9
        int height = floatImage.height;
        int width = floatImage.width;
        // Position 3 is the top-right cell (column 2, row 0), so the title's end margin grows by
        // the image width plus 22dp to keep the text from running under it.
        if (align == 3) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            params.setMarginEnd(AndroidUtilities.dp(22 + width));
            tvTitle.setLayoutParams(params);
        }

        int padLeft = AndroidUtilities.dp(10 + 45);
        int padTop = AndroidUtilities.dp(20);
        int padRight = AndroidUtilities.dp(12);
        int padding = drawerProfileAIMCell.getVisibility() == View.GONE ? AndroidUtilities.dp(10f) : AndroidUtilities.dp(21f);
        BackupImageView imageView = new BackupImageView(context);
        // ivState always points at the latest image view built, and getPhotoImage reads its
        // receiver.
        ivState = imageView;
        // The document is fetched asynchronously, and the image receiver is filled when the fetch
        // completes.
        MediaDataController.fetchDocument(documentId, document -> {
            UserStatusDrawable.setImageReceiverUserStatus(imageView.getImageReceiver(), "34_60", document);
        });

        // the bubble width is split into a 3x3 grid of cells
        int w = (getResources().getDisplayMetrics().widthPixels - padLeft - padding) / 3;
        int intervalX = (align - 1) % 3;
        int intervalY = (align - 1) / 3;
        LinearLayout imgContainer = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(w, AndroidUtilities.dp(height));
        containerParams.gravity = Gravity.CENTER;
        containerParams.setMargins(intervalX * w + padLeft, intervalY * w + padTop, padRight, 0);
        imgContainer.setLayoutParams(containerParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtilities.dp(width), AndroidUtilities.dp(height));
        ivState.setLayoutParams(params);
        // The column (positions 1/4/7, 2/5/8 or 3/6/9) sets the image's horizontal gravity inside
        // its grid cell. The outer columns add padRight on their outer edge.
        if (align == 1 || align == 4 || align == 7) {
            imgContainer.setGravity(Gravity.LEFT);
            params.setMarginStart(padRight);
        } else if (align == 2 || align == 5 || align == 8) {
            imgContainer.setGravity(Gravity.CENTER);
        } else if (align == 3 || align == 6 || align == 9) {
            imgContainer.setGravity(Gravity.RIGHT);
            params.setMarginEnd(padRight);
        }
        imgContainer.addView(ivState);
        imgContainer.setTag(tagImg);
        frameLayout.addView(imgContainer);
    }

    /**
     * Hides any earlier timestamp. When showTime is set, it appends a new one at the end of
     * llLayout.
     */
    private void parseTime(MessageObject object, TLRPC.TL_messageMediaForm form) {
        int childCount = llLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = llLayout.getChildAt(i);
            if (childAt == null || childAt.getTag() == null) {
                continue;
            }
            if (tagTime.equals(childAt.getTag())) {
                childAt.setVisibility(View.GONE);
            }
        }
        if (!form.showTime) {
            return;
        }
        // If formatterDay is null, the label stays empty but is still added.
        String date = "";
        if (LocaleController.getInstance().formatterDay != null) {
            // The date is in seconds. Widening it to long before multiplying by 1000 keeps the
            // millisecond value from overflowing int.
            date = LocaleController.getInstance().formatterDay.format((long) (object.messageOwner.date) * 1000);
        }
        TextView textView = new TextView(context);
        textView.setTag(tagTime);
        textView.setTextColor(Theme.getColor("chatTime"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setText(date);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        params.setMargins(0, AndroidUtilities.dp(5f), AndroidUtilities.dp(5f), 0);
        textView.setLayoutParams(params);
        llLayout.addView(textView);
    }

    /**
     * Null until parseFloatImage builds an image, after which getPhotoImage returns its receiver.
     */
    private BackupImageView ivState;

    /**
     * Toggles the selected state of the frame, so a selector background can mark the cell as
     * checked.
     */
    public void setChecked(boolean checked) {
        frameLayout.setSelected(checked);
    }

    public MessageObject getMessageObject() {
        return currentMessageObject;
    }

    /**
     * Returns true only for messages reported by isXiaoLiangMessages that have no media url and no
     * link in either text view, going by the hasLink flags of the two movement methods. It reads
     * currentMessageObject without a null check, so a message must have been bound first.
     */
    public boolean canMenu() {
        return currentMessageObject.isXiaoLiangMessages() && !tvTitleLinkMove.hasLink && !tvDescLinkMove.hasLink && !currentMessageObject.hasMediaUrl();
    }

    public ImageReceiver getPhotoImage() {
        if (ivState == null) {
            return null;
        }
        return ivState.getImageReceiver();
    }

    /**
     * Both arguments are ignored; the call only triggers a redraw.
     */
    public void setVisiblePart(float position, int height) {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (commonDialog != null) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }
    /**
     * Every method except needOpenUserProfile and intentToUrl has an empty default, so
     * implementers only need those two. didPressBotButton gets a callback that restores the button
     * row once the bot request is handled.
     */
    public interface ChatMediaCellDelegate {
        default void didPressUrl(ChatMediaCell cell, CharacterStyle url, boolean longPress) {
        }

        default void didLongPress(ChatMediaCell cell, boolean isUrl, float x, float y) {
        }

        default void didPressBotButton(MessageObject messageObject, TLRPC.KeyboardButton button, UpdateButtonStateCallBack callBack) {
        }

        default void didPressReplyMessage(ChatMediaCell cell, int id) {
        }

        void needOpenUserProfile(int uid);

        void intentToUrl(String url);

    }

    /**
     * didPressButton passes a lambda for this interface. Calling hideProgress clears the pressed
     * button's loading state and re-enables its siblings.
     */
    public interface UpdateButtonStateCallBack {
        void hideProgress();

    }
}
