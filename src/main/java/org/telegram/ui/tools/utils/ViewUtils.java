/*
 * Builds EmptyStubView placeholders whose image and text depend on a content type. The
 * single-argument overload takes EmptyContentType values and gets its text from
 * getEmptyTitleByType and its image from getDefaultImageByType. The dialogId overload takes a
 * shared-media type from 0 to 7 and picks a secret-chat string when the dialog id's low 32 bits
 * are zero. Every call creates a new view, and no state is shared between calls.
 */
package org.telegram.ui.tools.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntDef;

import com.calnelor.aim.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.EmptyStubView;

/**
 * Description: 相关工具类.
 */
public class ViewUtils {

    /**
     * 根据内容类型创建相应的EmptyStubView.
     *
     * @param context 上下文
     * @param type    类型
     * @return View EmptyStubView.
     */
    public static View createEmptyStubView(Context context, @EmptyContentType int type) {
        // A new view is created on each call; its image is img_no_data for every type except
        // noGroupNotice, which gets icon_no_data.
        EmptyStubView emptyStubView = new EmptyStubView(context);
        // 初始化默认的图片.
        emptyStubView.emptyImageView.setImageResource(getDefaultImageByType(type));
        // 初始化默认的文字.
        emptyStubView.emptyTextView.setText(getEmptyTitleByType(type));
        return emptyStubView;
    }

    /**
     * 根据内容类型创建相应的EmptyStubView.
     *
     * @param context  上下文
     * @param type     共享的类型
     * @param dialogId 会话id, 低32位为0时按私密会话处理
     * @return View EmptyStubView.
     */
    public static View createEmptyStubView(Context context, int type, long dialogId) {
        // Only types 0 to 7 are handled; any other value returns the view with whatever image and
        // text EmptyStubView sets up itself.
        EmptyStubView emptyStubView = new EmptyStubView(context);

        if (type == 0) {
            emptyStubView.emptyImageView.setImageResource(R.drawable.tip1);
            // The cast keeps only the low 32 bits, so a dialogId of 0x500000000 casts to 0 and
            // gets the secret text, while a dialogId of 42 gets the normal text; the same test
            // repeats for types 1 to 5.
            if ((int) dialogId == 0) {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoMediaSecret", R.string.NoMediaSecret));
            } else {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoMedia", R.string.NoMedia));
            }
        } else if (type == 1) {
            emptyStubView.emptyImageView.setImageResource(R.drawable.tip2);
            if ((int) dialogId == 0) {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoSharedFilesSecret", R.string.NoSharedFilesSecret));
            } else {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoSharedFiles", R.string.NoSharedFiles));
            }
        } else if (type == 2) {
            emptyStubView.emptyImageView.setImageResource(R.drawable.tip5);
            if ((int) dialogId == 0) {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoSharedVoiceSecret", R.string.NoSharedVoiceSecret));
            } else {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoSharedVoice", R.string.NoSharedVoice));
            }
        } else if (type == 3) {
            emptyStubView.emptyImageView.setImageResource(R.drawable.tip3);
            if ((int) dialogId == 0) {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoSharedLinksSecret", R.string.NoSharedLinksSecret));
            } else {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoSharedLinks", R.string.NoSharedLinks));
            }
        } else if (type == 4) {
            emptyStubView.emptyImageView.setImageResource(R.drawable.tip4);
            if ((int) dialogId == 0) {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoSharedAudioSecret", R.string.NoSharedAudioSecret));
            } else {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoSharedAudio", R.string.NoSharedAudio));
            }
        } else if (type == 5) {
            // GIFs reuse the tip1 image that type 0 also uses, but with their own strings.
            emptyStubView.emptyImageView.setImageResource(R.drawable.tip1);
            if ((int) dialogId == 0) {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoSharedGifSecret", R.string.NoSharedGifSecret));
            } else {
                emptyStubView.emptyTextView.setText(LocaleController.getString("NoGIFs", R.string.NoGIFs));
            }
        } else if (type == 6) {
            // Types 6 and 7 clear the image and have no secret variant; type 7 also clears the
            // text.
            emptyStubView.emptyImageView.setImageDrawable(null);
            emptyStubView.emptyTextView.setText(LocaleController.getString("NoGroupsInCommon", R.string.NoGroupsInCommon));
        } else if (type == 7) {
            emptyStubView.emptyImageView.setImageDrawable(null);
            emptyStubView.emptyTextView.setText("");
        }
        return emptyStubView;
    }

    /**
     * Description: 根据内容类型获取内容提示.
     *
     * @param type 类型
     * @return String 内容提示.
     */
    public static String getEmptyTitleByType(@EmptyContentType int type) {
        // Named constants and bare numbers share one switch, so their values must stay distinct or
        // it will not compile. Because haveData is 1, passing haveData returns the
        // searchNoFileForTemp text. Because noData is 0, it returns searchNoMediaForTemp. loading
        // (-3) and any unlisted value fall through to NoResult, the same text as noSearchData.
        switch (type) {
            case EmptyContentType.init:
                return LocaleController.getString("pleaseInputSearchKeyString", R.string.pleaseInputSearchKeyString);
            case EmptyContentType.noData:
                return LocaleController.getString("searchNoMediaForTemp", R.string.searchNoMediaForTemp);
            case EmptyContentType.noSearchData:
                return LocaleController.getString("NoResult", R.string.NoResult);
            case EmptyContentType.three:
                return LocaleController.getString("searchNoLinkForTemp", R.string.searchNoLinkForTemp);
            case EmptyContentType.five:
                return LocaleController.getString("NoGIFs", R.string.NoGIFs);
            case EmptyContentType.six:
                return LocaleController.getString("NoGroupsInCommon", R.string.NoGroupsInCommon);

            case EmptyContentType.noGroupNotice:
                return LocaleController.getString("noGroupNotice", R.string.noGroupNotice);
            case 1:
                return LocaleController.getString("searchNoFileForTemp", R.string.searchNoFileForTemp);
            case 2:
                return LocaleController.getString("NoSharedVoice", R.string.NoSharedVoice);
            case 4:
                return LocaleController.getString("NoSharedAudio", R.string.NoSharedAudio);
            case 7:
                return LocaleController.getString("NoMessages", R.string.NoMessages);
            default:
                break;
        }
        return LocaleController.getString("NoResult", R.string.NoResult);
    }

    /**
     * Only noGroupNotice gets a different image; every other value, listed or not, gets
     * img_no_data.
     */
    private static int getDefaultImageByType(@EmptyContentType int type) {
        int resId = R.drawable.img_no_data;
        if (type == EmptyContentType.noGroupNotice) {
            resId = R.drawable.icon_no_data;
        }
        return resId;
    }

    /**
     * With SOURCE retention the IntDef exists only for compile-time lint checks on annotated
     * parameters; at runtime the constants are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            EmptyContentType.loading, EmptyContentType.init, EmptyContentType.noSearchData, EmptyContentType.noData,
            EmptyContentType.haveData, EmptyContentType.three, EmptyContentType.five, EmptyContentType.six,
            EmptyContentType.noGroupNotice
    })
    /**
     *  内容的类型.
     */
    public @interface EmptyContentType {

        /**
         * 空页面加载的状态
         */
        int loading = -3;

        /**
         * 空页面初始状态.
         */
        int init = -1;

        /**
         * 搜索无数据.
         */
        int noSearchData = -2;

        /**
         * 无数据.
         */
        int noData = 0;

        /**
         * 有数据.
         */
        int haveData = 1;

        /**
         * 类型3.
         */
        int three = 3;

        /**
         * 类型5.
         */
        int five = 5;

        /**
         * 类型6.
         */
        int six = 6;

        /**
         * 公告的类型.
         */
        int noGroupNotice = -4;

    }

}
