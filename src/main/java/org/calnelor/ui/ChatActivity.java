/*
 * Reads the chat or user id in onFragmentCreate, registers observers and asks for the latest
 * messages. Loaded and new messages come back through didReceivedNotification and are added to
 * messages; once createView has built messagesList, each also gets a row from createRow. A picked
 * file becomes a placeholder row in uploads, keyed by its path, until its upload ends or fails.
 * Long presses fill selectedMessages for forwarding, and form cards and group notices route their
 * taps through chatMediaCellDelegate. getDialogId, a group's id negated or a user's id as is, is
 * the key that loads, sends and message matches use.
 */
package org.calnelor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.CloudFileUploadOperation;
import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.ImageLocation;
import org.calnelor.messenger.LocaleController;
import org.calnelor.messenger.LruCache;
import org.calnelor.messenger.MessageObject;
import org.calnelor.messenger.MessagesController;
import org.calnelor.messenger.NotificationCenter;
import org.calnelor.messenger.UserObject;
import org.calnelor.ui.ActionBar.ActionBar;
import org.calnelor.ui.ActionBar.BaseFragment;
import org.calnelor.ui.Cells.ChatCloudFileCell;
import org.calnelor.ui.Components.BackupImageView;
import org.calnelor.ui.Components.LayoutHelper;
import org.calnelor.ui.Components.PanelLayout;
import org.calnelor.ui.Components.SendButtonDrawable;
import org.calnelor.ui.Components.chat.ChatActivityEnterViewDelegate;
import org.calnelor.ui.cloud.CloudFileEditNotificationTask;
import org.calnelor.ui.views.ChatMarkdownView;
import org.calnelor.yknet.TLRPC;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A chat with a user or a group: its history and new messages, one plain row each, a text
 * input and the attachment panel. For a group it loads the chat's full info (members, invite
 * link) and keeps its title current; for a user not held yet it loads the user.
 */
public class ChatActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatActivityEnterViewDelegate {
    public static final int requestStorageCode = 4;
    /**
     * Menu item id of the info button; the item listener finishes the fragment on -1 instead.
     */
    private static final int info = 1;
    /**
     * Request codes tell onActivityResultFragment which picker answered; any other code is ignored
     * there.
     */
    private static final int REQUEST_PICK_PHOTO = 21;
    private static final int REQUEST_PICK_FILE = 22;
    /** Files sent through the docs service rather than the cloud disk. */
    private static final List<String> DOCS_EXTENSIONS = Arrays.asList("pdf");

    /**
     * 0 when no chat_id was given; userId then names the other side, and getDialogId uses it.
     */
    private int chatId;
    private int userId;
    private TLRPC.Chat currentChat;
    /**
     * Null until the controller holds it or chatInfoDidLoad brings it; getBotsCount counts 0 while
     * it is null.
     */
    private TLRPC.ChatFull chatInfo;

    /** What the group page asks of the chat it was opened from. */
    public interface ChatFromProfileDelegate {
        void openModePinned();
    }

    public ChatActivity(android.os.Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // The group page passes the chat id as an int or, for the notices, as a long.
        Object chat = arguments.get("chat_id");
        // Any Number is taken, and a long is cut to an int by intValue; a missing key or another
        // type gives 0.
        chatId = chat instanceof Number ? ((Number) chat).intValue() : 0;
        Object user = arguments.get("user_id");
        userId = user instanceof Number ? ((Number) user).intValue() : 0;
        // Only a group registers for chat info and interface updates and asks for the full chat,
        // with classGuid marking the request.
        if (chatId != 0) {
            currentChat = getMessagesController().getChat(chatId);
            chatInfo = getMessagesController().getChatFull(chatId);
            getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
            getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
            getMessagesController().loadFullChat(chatId, classGuid, true);
        }
        // A user chat whose user is not held yet loads that user, then sets the title through
        // updateTitle.
        if (userId != 0 && getMessagesController().getUser(userId) == null) {
            getMessagesController().loadUser(userId, this::updateTitle);
        }
        for (int id : OBSERVED) {
            getNotificationCenter().addObserver(this, id);
        }
        // Asks for the latest 50 messages of the dialog; the messagesDidLoad handler takes only
        // answers carrying this classGuid.
        getMessagesController().loadMessages(getDialogId(), 50, classGuid);
        // If both ids are 0, creation fails.
        return chatId != 0 || userId != 0;
    }

    /**
     * Registered for every chat in onFragmentCreate and removed from the same list in
     * onFragmentDestroy, so an id added here is handled on both sides.
     */
    private static final int[] OBSERVED = {NotificationCenter.didReceiveNewMessages, NotificationCenter.messagesDidLoad, NotificationCenter.replaceMessagesObjects,
            NotificationCenter.fileUploadProgressChanged, NotificationCenter.fileUploaded, NotificationCenter.fileUploadFailed, NotificationCenter.cloudImageFileLoad};

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == info) {
                    openInfoPage();
                }
            }
        });
        actionBar.createMenu().addItem(info, R.drawable.icon_more_info_white);
        // Vertical root: the scrolling message list, the input bar under it, and later the
        // attachment panel at the bottom.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        messagesList = new LinearLayout(context);
        messagesList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messagesList);
        // Height 0 with weight 1 lets the list take whatever height the input bar leaves.
        root.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));
        LinearLayout inputBar = new LinearLayout(context);
        ImageView attachButton = new ImageView(context);
        attachButton.setImageResource(R.drawable.ic_chat_attach);
        attachButton.setOnClickListener(v -> togglePanel());
        inputBar.addView(attachButton, LayoutHelper.createLinear(36, 36, android.view.Gravity.CENTER_VERTICAL, 8, 0, 4, 0));
        messageField = new EditText(context);
        inputBar.addView(messageField, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f));
        ImageView sendButton = new ImageView(context);
        sendButton.setImageDrawable(new SendButtonDrawable());
        sendButton.setOnClickListener(v -> sendText());
        inputBar.addView(sendButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL, 4, 0, 8, 0));
        root.addView(inputBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        fragmentView = root;
        // Messages loaded before the view existed were only stored; their rows are built here.
        for (MessageObject messageObject : messages) {
            messagesList.addView(createRow(messageObject));
        }
        // Calls made while actionBar was null did nothing, so the title is set again here.
        updateTitle();
        return fragmentView;
    }

    /** The group page of this chat, or the page of the user it is with. */
    private void openInfoPage() {
        android.os.Bundle args = new android.os.Bundle();
        // The key and the id are chosen by the same test: a group passes chat_id with chatId, a
        // user chat passes user_id with userId.
        args.putInt(chatId != 0 ? "chat_id" : "user_id", chatId != 0 ? chatId : userId);
        org.calnelor.ui.user.ProfileActivity fragment = new org.calnelor.ui.user.ProfileActivity(args);
        // chatInfo may still be null here if the full chat has not arrived.
        fragment.setChatInfo(chatInfo);
        // The profile page can call back into openModePinned to list the group's notices.
        fragment.setDelegate(this::openModePinned);
        presentFragment(fragment);
    }

    private void updateTitle() {
        if (actionBar == null) {
            return;
        }
        // A group shows its chat title; a user chat shows the user's name, which may not be held
        // until loadUser calls back.
        if (currentChat != null) {
            actionBar.setTitle(currentChat.title);
        } else if (userId != 0) {
            actionBar.setTitle(UserObject.getUserName(getMessagesController().getUser(userId)));
        }
    }

    @Override
    public void onFragmentDestroy() {
        // These two are removed for user chats too, where they were never added.
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        for (int id : OBSERVED) {
            getNotificationCenter().removeObserver(this, id);
        }
        super.onFragmentDestroy();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull full = (TLRPC.ChatFull) args[0];
            // Full info of other chats is ignored; a match also refreshes currentChat and the
            // title.
            if (full.id == chatId) {
                chatInfo = full;
                currentChat = getMessagesController().getChat(chatId);
                updateTitle();
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            // args[0] is the update mask; only a change with the chat bit set refreshes the title.
            if (((Integer) args[0] & MessagesController.UPDATE_MASK_CHAT) != 0) {
                currentChat = getMessagesController().getChat(chatId);
                updateTitle();
            }
        } else if (id == NotificationCenter.didReceiveNewMessages || id == NotificationCenter.messagesDidLoad && (Integer) args[3] == classGuid) {
            if ((Long) args[0] == getDialogId()) {
                // The message list sits at args[2] for a load and at args[1] for new messages.
                addMessages((ArrayList<MessageObject>) args[id == NotificationCenter.messagesDidLoad ? 2 : 1]);
            }
        } else if (id == NotificationCenter.replaceMessagesObjects) {
            if ((Long) args[0] == getDialogId()) {
                replaceMessages((ArrayList<MessageObject>) args[1]);
            }
        } else if (id == NotificationCenter.fileUploadProgressChanged) {
            // args[0] is the upload's file path, the key onActivityResultFragment stored the row
            // under.
            ChatCloudFileCell cell = uploads.get(args[0]);
            if (cell != null) {
                // The fraction is sent over total: 512 of 2048 gives 0.25.
                cell.getRadialProgress().setProgress((Long) args[1] / (float) (Long) args[2], true);
            }
        } else if (id == NotificationCenter.fileUploaded || id == NotificationCenter.fileUploadFailed) {
            // The sent file comes back as a message of its own.
            ChatCloudFileCell cell = uploads.remove(args[0]);
            // The row is removed from the map on success and on failure alike, so later events for
            // the same path find no row.
            if (cell != null) {
                messagesList.removeView(cell);
            }
        } else if (id == NotificationCenter.cloudImageFileLoad) {
            // Every cloud row is offered the picture and each checks the URL itself; before
            // createView there is no list and nothing happens.
            for (int i = 0; messagesList != null && i < messagesList.getChildCount(); i++) {
                if (messagesList.getChildAt(i) instanceof ChatCloudFileCell) {
                    ((ChatCloudFileCell) messagesList.getChildAt(i)).setThumb((String) args[0], (BitmapDrawable) args[1]);
                }
            }
        }
    }

    public TLRPC.Chat getCurrentChat() {
        return currentChat;
    }

    public TLRPC.ChatFull getChatInfo() {
        return chatInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The attachment panel built while this chat shows asks MessagesController whether it is a group.
        Object chat = getArguments() != null ? getArguments().get("chat_id") : null;
        // longValue here, unlike intValue in onFragmentCreate, so any nonzero id of either width
        // counts as a group.
        getMessagesController().setGroup(chat instanceof Number && ((Number) chat).longValue() != 0);
        // Set only by openCloudFile, for a file that has an edit page.
        if (editedMessage != null) {
            // Back from a cloud file's edit page: the chat is told when the file changed.
            TLRPC.TL_messageMediaCloudFile media = (TLRPC.TL_messageMediaCloudFile) editedMessage.messageOwner.media;
            new CloudFileEditNotificationTask(media.etag, media.edit_url, editedMessage).execute();
            // Cleared so that each return from the edit page triggers one check.
            editedMessage = null;
        }
    }

    // ---- messages ----

    private LinearLayout messagesList;
    private EditText messageField;
    /**
     * Null until the attach button is first pressed.
     */
    private PanelLayout panel;
    /** Files being uploaded, by path, until their message comes. */
    private final HashMap<String, ChatCloudFileCell> uploads = new HashMap<>();
    /**
     * Holds up to 20 thumbnails shared by all cloud rows of this chat, keyed by download URL.
     */
    private final LruCache<BitmapDrawable> cloudThumbs = new LruCache<>(20);
    /** A cloud file opened for editing online, checked for a change when the chat shows again. */
    private MessageObject editedMessage;

    private void addMessages(ArrayList<MessageObject> messageObjects) {
        // Stored even before createView, which builds rows for everything held here.
        messages.addAll(messageObjects);
        for (int i = 0; messagesList != null && i < messageObjects.size(); i++) {
            messagesList.addView(createRow(messageObjects.get(i)));
        }
        updateTitle();
    }

    /** An edited message takes its old one's place and row. */
    private void replaceMessages(ArrayList<MessageObject> messageObjects) {
        for (MessageObject messageObject : messageObjects) {
            for (int i = 0; i < messages.size(); i++) {
                // Every held message with the same id is replaced, not just the first.
                if (messages.get(i).getId() == messageObject.getId()) {
                    messages.set(i, messageObject);
                }
            }
            for (int i = 0; messagesList != null && i < messagesList.getChildCount(); i++) {
                // Rows built by createRow carry their message as tag; upload placeholders have
                // none and are skipped.
                Object shown = messagesList.getChildAt(i).getTag();
                if (shown instanceof MessageObject && ((MessageObject) shown).getId() == messageObject.getId()) {
                    messagesList.removeViewAt(i);
                    // Inserted back at the same index so the row keeps its place.
                    messagesList.addView(createRow(messageObject), i);
                }
            }
        }
    }

    /** A message's row: a form card, markdown, a photo (opened in the viewer), a cloud file, or its text. */
    private View createRow(MessageObject messageObject) {
        TLRPC.Message message = messageObject.messageOwner;
        View row;
        // The first matching case wins in this order, so a form message is never shown as markdown
        // or text.
        if (message.media instanceof TLRPC.TL_messageMediaForm) {
            row = addFormCard(messageObject);
        } else if (message.markdown) {
            ChatMarkdownView markdownView = new ChatMarkdownView(getParentActivity());
            markdownView.setMarkdown(message.message);
            row = markdownView;
        } else if (messageObject.isPhoto()) {
            BackupImageView imageView = new BackupImageView(getParentActivity());
            // The size closest to the app's photo size; openPhoto picks the same one, so the
            // viewer opens the file this row shows.
            TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, AndroidUtilities.getPhotoSize());
            imageView.setImage(ImageLocation.getForObject(size, messageObject.photoThumbsObject), null, null, messageObject);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtilities.dp(200), AndroidUtilities.dp(150)));
            row = imageView;
        } else if (message.media instanceof TLRPC.TL_messageMediaCloudFile) {
            ChatCloudFileCell cell = new ChatCloudFileCell(getParentActivity());
            cell.setMessageObject(messageObject, cloudThumbs);
            row = cell;
        } else {
            TextView textView = new TextView(getParentActivity());
            textView.setText(message.message);
            textView.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(8), AndroidUtilities.dp(12), AndroidUtilities.dp(8));
            row = textView;
        }
        // The tag links the row to its message for replaceMessages, toggleSelection and forward.
        row.setTag(messageObject);
        row.setOnClickListener(v -> {
            // While anything is selected, a tap toggles selection instead of opening.
            if (isMultipleSelection()) {
                toggleSelection(v);
            } else if (message.media instanceof TLRPC.TL_messageMediaCloudFile) {
                openCloudFile(messageObject);
            } else if (messageObject.isPhoto()) {
                openPhoto(messageObject);
            }
        });
        row.setOnLongClickListener(v -> {
            // A long press always toggles and consumes the event, so no tap follows it.
            toggleSelection(v);
            return true;
        });
        return row;
    }

    /** A photo opens in the picture viewer with the file it shows, once that is here. */
    private void openPhoto(MessageObject messageObject) {
        File file = FileLoader.getPathToAttach(FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, AndroidUtilities.getPhotoSize()), true);
        // If the file is not downloaded yet, the tap does nothing.
        if (file.exists()) {
            presentFragment(new LargeImageActvity(messageObject, file));
        }
    }

    /** A cloud file opens in the app's web view: its edit page when it has one, else to read. */
    private void openCloudFile(MessageObject messageObject) {
        TLRPC.TL_messageMediaCloudFile media = (TLRPC.TL_messageMediaCloudFile) messageObject.messageOwner.media;
        // A read-only file clears editedMessage, so returning from it triggers no check.
        editedMessage = media.edit_url != null ? messageObject : null;
        org.calnelor.messenger.browser.Browser.openUrl(getParentActivity(), media.edit_url != null ? media.edit_url : media.down_url);
    }

    /** The field's text, trimmed, goes to the chat (an empty one is not sent). */
    private void sendText() {
        String text = AndroidUtilities.getTrimmedString(messageField.getText()).toString();
        getSendMessagesHelper().sendMessage(text, getDialogId(), null, null, null, false, null, null, null, true, 0, null);
        // The field is cleared right after the text is handed over.
        messageField.setText("");
    }

    // ---- attachments ----

    private void togglePanel() {
        // The first press builds the panel and adds it under the input bar; later presses toggle
        // its visibility.
        if (panel == null) {
            panel = new PanelLayout(getParentActivity());
            // The panel's delegate is this fragment, which implements the button callbacks below.
            panel.setDelegate(this);
            ((LinearLayout) fragmentView).addView(panel, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        } else {
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public PanelLayout getPanel() {
        return panel;
    }

    @Override
    public void openVoip() {
    }

    @Override
    public void didPressPhotoButton() {
        pick("image/*", REQUEST_PICK_PHOTO);
    }

    @Override
    public void didPressDocumentButton() {
        pick("*/*", REQUEST_PICK_FILE);
    }

    /** No poll can be made here: the panel offers it, nothing follows. */
    @Override
    public void didPressPollButton() {
    }

    /** The system picker for the type. */
    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Started with this request code, which onActivityResultFragment checks.
        getParentActivity().startActivityForResult(intent, requestCode);
    }

    /** A picked picture goes as a photo, a picked file as a cloud file. */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // The request code test is a single term of the condition, so a cancelled pick, a missing
        // URI or a code other than the two pickers all return here.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || requestCode != REQUEST_PICK_PHOTO && requestCode != REQUEST_PICK_FILE) {
            return;
        }
        // The content is copied so the senders get a real file path; a failed copy sends nothing.
        File file = copyToCache(data.getData());
        if (file == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_PHOTO) {
            // Photo sizes are made from the cached copy; null sends nothing.
            TLRPC.TL_photo photo = getSendMessagesHelper().generatePhotoSizes(file.getPath(), data.getData());
            if (photo != null) {
                getSendMessagesHelper().sendMessage(null, photo, getDialogId(), null, null, null, false, null, null, null, true, 0, null, false);
            }
            return;
        }
        HashMap<String, Object> params = null;
        // The extension is lowercased first, so report.PDF matches pdf and goes out with peer
        // parameters.
        if (DOCS_EXTENSIONS.contains(FileLoader.getFileExtension(file.getName()).toLowerCase())) {
            params = new HashMap<>();
            // A group sends chat with its id, a user chat sends user with the user's id, both as
            // strings.
            params.put("peer_type", chatId != 0 ? "chat" : "user");
            params.put("peer_id", String.valueOf(chatId != 0 ? chatId : userId));
        }
        // The placeholder row stays at 0 until fileUploaded or fileUploadFailed for this path
        // removes it.
        ChatCloudFileCell cell = new ChatCloudFileCell(getParentActivity());
        cell.setUploading(file.getName());
        // Keyed by path: a second upload of a file with the same name takes over the key, and the
        // earlier row then gets no more events.
        uploads.put(file.getPath(), cell);
        messagesList.addView(cell);
        // Mode 0 when docs parameters are set, UPLOAD_CLOUD otherwise.
        getSendMessagesHelper().sendCloudFile(file.getPath(), getDialogId(), params != null ? 0 : CloudFileUploadOperation.UPLOAD_CLOUD, params);
    }

    /** The picked content, copied into the file cache under its name. */
    private File copyToCache(Uri uri) {
        // Falls back to the URI's last segment when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (android.database.Cursor cursor = getParentActivity().getContentResolver().query(uri, new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        // Only the last path part is kept, so a name like a/b.txt becomes b.txt and the copy stays
        // in the cache directory.
        name = new File(name).getName();
        // Names that would point at the directory itself or at its parent are refused.
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            return null;
        }
        File file = new File(FileLoader.getDirectory(), name);
        try (InputStream in = getParentActivity().getContentResolver().openInputStream(uri)) {
            // A file of the same name already in the cache is overwritten.
            java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (Exception e) {
            // Any failure is logged and gives null, so the caller sends nothing.
            FileLog.e(e);
            return null;
        }
    }

    // ---- forwarding ----

    /** Messages picked by a long press (then by taps, while any is picked), to forward. */
    private final ArrayList<MessageObject> selectedMessages = new ArrayList<>();

    private void toggleSelection(View row) {
        MessageObject messageObject = (MessageObject) row.getTag();
        // remove returns false when the message was not selected, which turns this one call into a
        // toggle.
        if (!selectedMessages.remove(messageObject)) {
            selectedMessages.add(messageObject);
        }
        // Tinted while selected, cleared otherwise.
        row.setBackgroundColor(selectedMessages.contains(messageObject) ? 0x331890ff : 0);
        boolean any = !selectedMessages.isEmpty();
        // The Forward action shows while anything is selected and goes away with the last one.
        actionBar.setRightText(any ? LocaleController.getString("Forward", R.string.Forward) : null, any ? v -> openForwardDialog() : null);
    }

    /** One by one or merged, then the target chats from the organisation picker. */
    private void openForwardDialog() {
        // A one-slot array lets the listener reach the dialog, which is built after the listener.
        org.calnelor.ui.dialog.BottomMessageForwardDialog[] dialog = new org.calnelor.ui.dialog.BottomMessageForwardDialog[1];
        dialog[0] = new org.calnelor.ui.dialog.BottomMessageForwardDialog(getParentActivity(), new org.calnelor.ui.dialog.BottomMessageForwardDialog.ForwardListener() {
            @Override
            public void singleForward() {
                dialog[0].dismiss();
                // The dialog closes before the picker is presented.
                pickTargets();
            }

            /** No merged message is held here: merged forwards as one by one does. */
            @Override
            public void mergeForward() {
                singleForward();
            }

            @Override
            public void cancel() {
                dialog[0].dismiss();
            }
        });
        showDialog(dialog[0]);
    }

    private void pickTargets() {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("chatType", 6);
        org.calnelor.ui.group.GroupCreateWithOrganizationActivity picker = new org.calnelor.ui.group.GroupCreateWithOrganizationActivity(args);
        // The cast picks the delegate interface for the method reference; forward receives the
        // picked user ids.
        picker.setDelegate((org.calnelor.ui.group.GroupCreateWithOrganizationActivity.GroupCreateActivityDelegate) this::forward);
        presentFragment(picker);
    }

    /**
     * The picked messages go to each target: cloud files copied to the own disk and shared
     * (CloudMessagesForwardTask), the others by a forward request.
     */
    private void forward(ArrayList<Integer> userIds) {
        ArrayList<Long> dids = new ArrayList<>();
        for (Integer id : userIds) {
            // Each picked id is widened to a long dialog id unchanged.
            dids.add((long) id);
        }
        ArrayList<MessageObject> cloudFiles = new ArrayList<>();
        ArrayList<MessageObject> others = new ArrayList<>();
        // Cloud files and all other messages are sent in different ways.
        for (MessageObject messageObject : selectedMessages) {
            (messageObject.messageOwner.media instanceof TLRPC.TL_messageMediaCloudFile ? cloudFiles : others).add(messageObject);
        }
        for (Long did : dids) {
            // One call per target sends all the non-cloud messages.
            getSendMessagesHelper().sendMessage(others, did, true, 0);
        }
        if (!cloudFiles.isEmpty()) {
            new org.calnelor.ui.cloud.CloudMessagesForwardTask(cloudFiles, dids);
        }
        // Tints are cleared before the selection is emptied, since the test needs the selected
        // set.
        for (int i = 0; i < messagesList.getChildCount(); i++) {
            if (selectedMessages.contains(messagesList.getChildAt(i).getTag())) {
                messagesList.getChildAt(i).setBackgroundColor(0);
            }
        }
        // Emptying the selection also ends multiple selection, so taps open rows again.
        selectedMessages.clear();
        actionBar.setRightText(null, null);
    }

    // ---- form cards ----

    /** While messages are picked for forwarding, a press on a card's link does not open it. */
    public boolean isMultipleSelection() {
        return !selectedMessages.isEmpty();
    }

    private org.calnelor.ui.Cells.ChatMediaCell addFormCard(MessageObject messageObject) {
        org.calnelor.ui.Cells.ChatMediaCell cell = new org.calnelor.ui.Cells.ChatMediaCell(getContext());
        cell.setActivity(this);
        cell.setDelegate(chatMediaCellDelegate);
        cell.setMessageObject(messageObject);
        return cell;
    }

    private final org.calnelor.ui.Cells.ChatMediaCell.ChatMediaCellDelegate chatMediaCellDelegate = new org.calnelor.ui.Cells.ChatMediaCell.ChatMediaCellDelegate() {
        @Override
        public void didPressBotButton(MessageObject messageObject, TLRPC.KeyboardButton button, org.calnelor.ui.Cells.ChatMediaCell.UpdateButtonStateCallBack callBack) {
            // Only callback buttons are handled; any other button kind is ignored.
            if (button instanceof TLRPC.TL_keyboardButtonCallback) {
                sendCallback(messageObject, (TLRPC.TL_keyboardButtonCallback) button, callBack);
            }
        }

        @Override
        public void needOpenUserProfile(int uid) {
            android.os.Bundle args = new android.os.Bundle();
            args.putInt("user_id", uid);
            presentFragment(new org.calnelor.ui.user.UserProfileActivity(args));
        }

        @Override
        public void intentToUrl(String url) {
            org.calnelor.messenger.browser.Browser.openUrl(getParentActivity(), url);
        }
    };

    /**
     * Sends a callback button's data to the bot; its answer shows as a toast, or in an alert when
     * the bot asks for one, and the button stops loading.
     */
    private void sendCallback(MessageObject messageObject, TLRPC.TL_keyboardButtonCallback button, org.calnelor.ui.Cells.ChatMediaCell.UpdateButtonStateCallBack callBack) {
        TLRPC.TL_messages_getBotCallbackAnswer req = new TLRPC.TL_messages_getBotCallbackAnswer();
        // The peer is chosen as in getDialogId: a group's id negated, a user's id as is.
        req.peer = getMessagesController().getInputPeer(chatId != 0 ? -chatId : userId);
        req.msg_id = messageObject.getId();
        req.data = button.data;
        // The answer is handled on the UI thread.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Progress stops first, so the button is released on errors too.
            callBack.hideProgress();
            // An error, another answer type or a detached fragment ends handling here.
            if (!(response instanceof TLRPC.TL_messages_botCallbackAnswer) || getParentActivity() == null) {
                return;
            }
            TLRPC.TL_messages_botCallbackAnswer answer = (TLRPC.TL_messages_botCallbackAnswer) response;
            // An empty answer shows nothing.
            if (android.text.TextUtils.isEmpty(answer.message)) {
                return;
            }
            if (answer.alert) {
                org.calnelor.ui.ActionBar.AlertDialog.Builder builder = new org.calnelor.ui.ActionBar.AlertDialog.Builder(getParentActivity());
                builder.setMessage(answer.message);
                builder.setPositiveButton(getParentActivity().getString(R.string.sure), null);
                showDialog(builder.create());
            } else {
                android.widget.Toast.makeText(getParentActivity(), answer.message, android.widget.Toast.LENGTH_SHORT).show();
            }
        }));
    }

    // ---- group notices ----

    /** The messages this chat shows: its history, then those received while open. */
    public final java.util.ArrayList<MessageObject> messages = new java.util.ArrayList<>();

    public long getDialogId() {
        // chatId 42 gives -42; with no chat, userId 7 gives 7.
        return chatId != 0 ? -chatId : userId;
    }

    /** The group's bots among its members. */
    public int getBotsCount() {
        int count = 0;
        // No full info gives 0; members whose user is not held are not counted.
        if (chatInfo != null && chatInfo.participants != null) {
            for (TLRPC.ChatParticipant participant : chatInfo.participants.participants) {
                TLRPC.User user = getMessagesController().getUser(participant.user_id);
                if (user != null && user.bot) {
                    count++;
                }
            }
        }
        return count;
    }

    /** This chat shows no thread, no secret chat and no scheduled messages. */
    public MessageObject getThreadMessage() {
        return null;
    }

    public TLRPC.EncryptedChat getCurrentEncryptedChat() {
        return null;
    }

    public boolean isInScheduleMode() {
        return false;
    }

    /** The group's notices, asked for by its group page: listed as the server sends them. */
    public void openModePinned() {
        // The list starts with no ids and no messages; the dialog's pinned messages are asked for
        // after the page is presented.
        org.calnelor.ui.group.GroupNoticeListActivity fragment = new org.calnelor.ui.group.GroupNoticeListActivity(this, currentChat, groupNoticeListener);
        fragment.setPinnedMessageIds(new java.util.ArrayList<>());
        fragment.setPinnedMessageObjects(new java.util.HashMap<>());
        presentFragment(fragment);
        getMessagesController().loadPinnedMessages(getDialogId());
    }

    private final org.calnelor.ui.Cells.GroupNoticeCell.GroupNoticeListener groupNoticeListener = new org.calnelor.ui.Cells.GroupNoticeCell.GroupNoticeListener() {
        /** The notice's sheet: edit it (unpinned, then sent again) or take it down. */
        @Override
        public void onMore(MessageObject messageObject) {
            // A one-slot array lets the listener dismiss the sheet, which is built after it.
            org.calnelor.ui.dialog.BottomPinListOperationDialog[] sheet = new org.calnelor.ui.dialog.BottomPinListOperationDialog[1];
            sheet[0] = new org.calnelor.ui.dialog.BottomPinListOperationDialog(getParentActivity(), java.util.Arrays.asList(1, 3), new org.calnelor.ui.dialog.BottomPinListOperationDialog.PinnedMoreOperationListener() {
                @Override
                public void update() {
                    // Each action closes the sheet before acting.
                    sheet[0].dismiss();
                    org.calnelor.ui.group.EditGroupNoticeActivity edit = new org.calnelor.ui.group.EditGroupNoticeActivity(ChatActivity.this, currentChat);
                    edit.setMessageObject(messageObject);
                    edit.setDialog_id(getDialogId());
                    presentFragment(edit);
                }

                @Override
                public void onPin() {
                    sheet[0].dismiss();
                    getMessagesController().pinMessage(getDialogId(), messageObject.getId(), false, false, true, false);
                }

                @Override
                public void unPin() {
                    sheet[0].dismiss();
                    getMessagesController().pinMessage(getDialogId(), messageObject.getId(), true, false, false, false);
                }
            });
            showDialog(sheet[0]);
        }

        @Override
        public void didPressImage(org.calnelor.ui.Cells.GroupNoticeCell groupNoticeCell) {
            org.calnelor.ui.dialog.PhotoPreviewerDialog dialog = new org.calnelor.ui.dialog.PhotoPreviewerDialog(getParentActivity());
            // The two other arguments are null; only the message is given.
            dialog.setImageInfo(null, null, groupNoticeCell.getCurrentMessageObject());
            showDialog(dialog);
        }

        @Override
        public void didPressOthers(MessageObject messageObject, TLRPC.User user) {
            // Opens the same user profile page as a form card does.
            chatMediaCellDelegate.needOpenUserProfile(user.id);
        }

        @Override
        public void didPressUrl(org.calnelor.ui.Cells.GroupNoticeCell groupNoticeCell, android.text.style.CharacterStyle url, boolean longPress) {
            // Only URL spans open; other spans do nothing, and a long press opens a link just as a
            // tap does.
            if (url instanceof android.text.style.URLSpan) {
                chatMediaCellDelegate.intentToUrl(((android.text.style.URLSpan) url).getURL());
            }
        }

        @Override
        public void needOpenMicroApp(String url) {
            // A mini app link opens in the browser like any other link.
            chatMediaCellDelegate.intentToUrl(url);
        }
    };
}
