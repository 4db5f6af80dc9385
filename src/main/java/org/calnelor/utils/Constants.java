/*
 * Holds shared constants: fixed app and language values, bundle and preference keys, event names,
 * int codes used like enums, permission request codes, notification channel ids and permission tip
 * types. Fields declared in the nested interfaces are implicitly public static final, so each
 * interface acts as a namespace. notifyIntent is the only field here that is not final.
 */
package org.calnelor.utils;

public class Constants {
    public static final String cloudTag = "云盘";
    public static String notifyIntent = "notifyIntent";

    public interface Value {
        String langCodeShortName = "zh";
        String platformAndroid = "android";
        String platformAll = "all";
        String langCode = "zh-CN";
        String AppBelongImages = "AIM Images";
        String AppBelongVideo = "AIM Video";
        String AppBelongAudio = "AIM Audio";
        String AppBelongDocuments = "AIM Documents";
        /**
         * An Android media scanner convention: a file with this name marks its folder to be left
         * out of the media library.
         */
        String AppBelongNoMedia = ".nomedia";
        String APPBelong = "AIM";
        String APPBelongLower = "aim";
        String applicationID = "com.calnelor.aim";
        String Channel = "official";
        String corporateName = "示例公司";

    }

    public interface Key {
        String afterSignup = "afterSignup";
        String currentAccount = "currentAccount";
        String newAccount = "newAccount";
        /**
         * Changing this value also changes haveTransformPinned, which is derived from it as
         * -pin_v2.
         */
        String pinned = "pin_v2";
        String haveTransformPinned = "-" + pinned;

        String fromWhere = "fromWhere";
        String pleaseInputPhoneNumberKey = "PleaseInputPhoneNumberKey";

        /**
         * These are bundle argument names. Several values differ from the constant names:
         * contacts_onlyUsers maps to onlySelect, contacts_chatId to chat_id and contacts_userId to
         * user_id, so search for the value when tracing a key.
         */
        String contacts_allowSelf = "allowSelf";
        String contacts_allowUsernameSearch = "allowUsernameSearch";
        String contacts_createSecretChat = "createSecretChat";
        String contacts_chatId = "chat_id";
        String contacts_userId = "user_id";
        String contacts_returnAsResult = "returnAsResult";
        String contacts_onlyUsers = "onlySelect";
        String contacts_channelId = "channelId";
        String contacts_allowBots = "allowBots";
        String contacts_disableSections = "disableSections";
        String contacts_needFinishFragment = "needFinishFragment";
        String contacts_resetDelegate = "resetDelegate";
        String contacts_selectAlertString = "selectAlertString";
        String contacts_selectAlertSelect = "selectAlertSelect";
        String contacts_destroyAfterSelect = "destroyAfterSelect";
        String contacts_dialogId = "dialog_id";
        String contacts_needForwardCount = "needForwardCount";


    }

    public interface FromWhereValue {
        String login = "login";
    }

    public interface EventKey {
        String VOIP_CALL_STATUS = "voip_call_status";
        String VOIP_CALL_TIME = "voip_call_time";
        String VOIP_CALL_EXCEPTION = "voip_call_exception";
    }

    /**
     * These three codes must stay distinct, because callers compare against them directly.
     */
    public interface SortType {
        int Contacts = 0;
        int SortedByName = 1;
        int SortedByLastSeen = 2;
    }

    public interface MicroApp {
        int appIdCloud = 0;
    }

    /**
     * Marks where loaded data came from; Server, DB and importData are 0, 1 and 2 and must not
     * collide.
     */
    public interface DataFrom {
        int Server = 0;
        int DB = 1;
        int importData = 2;
    }

    public interface UserIds {
        int customerServiceId = 2023316;
    }

    public interface PageFunction {
        String ykContacts = "ykContacts";
        String defaultContacts = "defaultContacts";
        String createGroup = "createGroup";
    }

    public interface LoadedFrom {
        String contactsDidLoad = "contacts";
        String organizationDidLoad = "organization";
    }

    public interface CheckBoxType {
        String checkBoxNo = "checkBoxNo";
        String checkBoxSelectUn = "checkBoxSelectUn";
        String checkBoxSelected = "checkBoxSelected";
        String checkBoxStroke = "checkBoxStroke";
    }

    /**
     * Permission request codes used with ActivityCompat.requestPermissions must fit in the lower
     * 16 bits and stay distinct within one activity so that results can be routed; 10001 fits.
     */
    public interface RequestCode {
        int CAMERA_PERMISSION_REQUEST_CODE = 3;
        int CAMERA_PERMISSION_REQUEST_CODE_FOR_SCAN = 33;
        int CAMERA_PERMISSION_REQUEST_CODE_FOR_SCAN_FOR_WEB = 34;
        int CAMERA_PERMISSION_REQUEST_CODE_FOR_STORAGE = 35;
        int SCAN_GALLERY_PERMISSION_REQUEST_CODE_FOR_STORAGE = 10001;
    }

    public interface ResponseCode {
        int FLOOD_WAIT_30 = 420;
    }

    /**
     * On Android 8 and later a channel id is fixed once the channel is created, and its user
     * settings are stored under that id, so changing a value here makes a new channel.
     */
    public interface NotificationChannel {
        String channelId_voice = "high_custom_1";
        String channelId_message = "high_custom_2";
        String channelId_inner_message = "message_normal";
        String channelId_inner_silent = "message_silent2";

        String groupId_message = "group_message";
    }

    public interface PermissionTipType {
        String camera_scan = "cameraScan";
        String camera_take = "cameraTakePicture";
        String camera_audio = "cameraAudio";
        String audio_message = "audioMessage";
        String audio_voip = "audioVoip";
        /**
         * Matches the storage literal that WebURLUtils.checkStorageInternet passes to
         * PermissionTipUtils.showPermissionTips.
         */
        String storage = "storage";
    }
}
