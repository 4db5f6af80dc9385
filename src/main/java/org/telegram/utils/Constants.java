/*
 * Gathers app-wide string keys, fixed values, request and response codes, notification channel IDs
 * and permission tip types as constants. They are grouped in nested interfaces, whose fields are
 * implicitly public static final.
 */
package org.telegram.utils;

public class Constants {

    public interface FromWhereValue {
        String login = "login";
    }

    public interface Key {
        String currentAccount = "currentAccount";
        String newAccount = "newAccount";
        String fromWhere = "fromWhere";
        String afterSignup = "afterSignup";
        String pinned = "pin_v2";
        /**
         * The pinned key with a leading dash, i.e. "-pin_v2".
         */
        String haveTransformPinned = "-pin_v2";

        /**
         * 输入电话号码
         */
        String pleaseInputPhoneNumberKey = "PleaseInputPhoneNumberKey";

        /**
         * Several contact key values differ from their constant names (e.g. contacts_onlyUsers is
         * "onlySelect"), so lookups must go through the constant.
         */
        String contacts_returnAsResult = "returnAsResult";
        String contacts_createSecretChat = "createSecretChat";
        String contacts_selectAlertString = "selectAlertString";
        String contacts_selectAlertSelect = "selectAlertSelect";
        String contacts_allowUsernameSearch = "allowUsernameSearch";
        String contacts_needForwardCount = "needForwardCount";
        String contacts_allowSelf = "allowSelf";
        String contacts_allowBots = "allowBots";
        String contacts_disableSections = "disableSections";
        String contacts_onlyUsers = "onlySelect";
        String contacts_destroyAfterSelect = "destroyAfterSelect";
        String contacts_needFinishFragment = "needFinishFragment";
        String contacts_resetDelegate = "resetDelegate";
        String contacts_userId = "user_id";
        String contacts_chatId = "chat_id";
        String contacts_channelId = "channelId";
        String contacts_dialogId = "dialog_id";
    }

    /**
     * Other frequent words.
     */
    public interface Value {
        String langCode = "zh-CN";
        String langCodeShortName = "zh";
        String corporateName = "示例公司";
        String APPBelongLower = "aim";
        String APPBelong = "AIM";
        String AppBelongNoMedia = ".nomedia";
        String AppBelongImages = "AIM Images";
        String AppBelongDocuments = "AIM Documents";
        String AppBelongAudio = "AIM Audio";
        String AppBelongVideo = "AIM Video";

        String Channel = "official";
        /**
         * Also forms the FileProvider authority applicationID + ".provider" that
         * InfoBridgeWebChromeClient uses for camera output, so it must match the provider
         * authority the app declares.
         */
        String applicationID = "com.calnelor.aim";
        String platformAndroid = "android";
        String platformAll = "all";
    }

    public interface SortType {
        /**
         * Values 0 to 2 are compared as plain ints, so they must stay distinct.
         */
        int Contacts = 0;
        int SortedByName = 1;//按名称排序
        int SortedByLastSeen = 2;//按照最近联系时间
    }

    public interface DataFrom {
        int Server = 0;
        int DB = 1;
        int importData = 2;
    }

    public interface PageFunction {
        String createGroup = "createGroup";
        String defaultContacts = "defaultContacts";
        String telegramContacts = "telegramContacts";
    }

    /**
     * These codes must differ from one another so a permission result can be told apart by its
     * code.
     */
    public interface RequestCode {
        int CAMERA_PERMISSION_REQUEST_CODE = 3;
        int CAMERA_PERMISSION_REQUEST_CODE_FOR_SCAN = 33;
        int CAMERA_PERMISSION_REQUEST_CODE_FOR_SCAN_FOR_WEB = 34;
        int CAMERA_PERMISSION_REQUEST_CODE_FOR_STORAGE = 35;
    }

    /**
     * 小程序的appId
     */
    public interface MicroApp {
        int appIdCloud = 0;
    }

    public interface LoadedFrom {
        String organizationDidLoad = "organization";
        String contactsDidLoad = "contacts";
    }

    public interface CheckBoxType {
        String checkBoxNo = "checkBoxNo";
        String checkBoxSelected = "checkBoxSelected";
        String checkBoxStroke = "checkBoxStroke";
        String checkBoxSelectUn = "checkBoxSelectUn";
    }

    public interface ResponseCode {
        int FLOOD_WAIT_30 = 420;
    }

    /**
     * 埋点
     */
    public interface EventKey {
        String VOIP_CALL_STATUS = "voip_call_status";
        String VOIP_CALL_TIME = "voip_call_time";
        String VOIP_CALL_EXCEPTION = "voip_call_exception";
    }

    /**
     * Android keeps a channel's user settings by its ID, so changing one of these strings creates
     * a new channel instead of updating the old one.
     */
    public interface NotificationChannel {
        /**
         * 关于通知的渠道ID、渠道组ID 定义
         */
        String channelId_voice = "high_custom_1";
        String channelId_message = "high_custom_2";
        String channelId_inner_message = "message_normal";
        String groupId_message = "group_message";
        String channelId_inner_silent = "message_silent2";
    }

    public interface UserIds {
        /**
         * 系统客服通知的ID
         */
        int customerServiceId = 2023316;
    }

    /**
     * Passed to PermissionTipUtils.postCurrentPermissionTip; storage and camera_take are used by
     * the web view's file chooser.
     */
    public interface PermissionTipType {
        String storage = "storage";
        String camera_scan = "cameraScan";
        String camera_take = "cameraTakePicture";
        String audio_message = "audioMessage";
        String audio_voip = "audioVoip";
    }

    /**
     * Unlike cloudTag, notifyIntent is not final and can be reassigned.
     */
    public static String notifyIntent = "notifyIntent";

    public static final String cloudTag = "云盘";
}
