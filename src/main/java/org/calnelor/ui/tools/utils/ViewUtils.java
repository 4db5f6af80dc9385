/*
 * Builds EmptyStubView placeholders whose image and text are chosen from an integer type. One
 * overload takes an EmptyContentType. It resolves the title through getEmptyTitleByType and the
 * image through getDefaultImageByType, and both fall back to a generic no-result text and image.
 * The other overload takes types 0 to 7 plus a dialog id and picks the image and text itself. It
 * switches to a Secret string variant when the low 32 bits of the id are zero.
 */
package org.calnelor.ui.tools.utils;

import android.content.Context;
import android.view.View;

import com.calnelor.aim.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.calnelor.messenger.LocaleController;
import org.calnelor.ui.Components.EmptyStubView;

public class ViewUtils {

    /**
     * Source retention means the annotation only lets tools check arguments and is gone at
     * runtime. No constant holds 2, 4 or 7, which getEmptyTitleByType matches as literals.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmptyContentType{
        int init = -1;
        int noData = 0;
        int haveData = 1;
        int three = 3;
        int five = 5;
        int six = 6;
        /**
         * loading and noSearchData have no case of their own in getEmptyTitleByType, so they get
         * the NoResult text.
         */
        int loading = -3;
        int noSearchData = -2;
        int nine = 9;
        int noGroupNotice = -4;
    }

    /**
     * 根据类型 显示默认的空View页
     *
     * @param context Context
     * @param type    EmptyContentType
     * @return EmptyStubView
     */
    public static View createEmptyStubView(Context context, @EmptyContentType int type) {
        EmptyStubView emptyView = new EmptyStubView(context);
        emptyView.emptyImageView.setImageResource(getDefaultImageByType(type));
        emptyView.emptyTextView.setText(getEmptyTitleByType(type));
        return emptyView;
    }

    public static String getEmptyTitleByType(@EmptyContentType int type) {
        switch (type) {
            // Types 0 to 6 mean the same here as in the dialog-id overload: 0 media, 1 files, 2
            // voice, 3 links, 4 audio, 5 GIFs, 6 groups in common. So haveData (1) yields the
            // no-files text.
            case EmptyContentType.noData:
                return LocaleController.getString("searchNoMediaForTemp",
                        R.string.searchNoMediaForTemp);
            case EmptyContentType.haveData:
                return LocaleController.getString("searchNoFileForTemp",
                        R.string.searchNoFileForTemp);
            case EmptyContentType.three:
                return LocaleController.getString("searchNoLinkForTemp",
                        R.string.searchNoLinkForTemp);
            case EmptyContentType.noGroupNotice:
                return LocaleController.getString("noGroupNotice", R.string.noGroupNotice);
            case EmptyContentType.nine:
                return LocaleController.getString("searchNoMediaEmojiFileForTemp",
                        R.string.searchNoMediaEmojiFileForTemp);
            case EmptyContentType.five:
                return LocaleController.getString("NoGIFs", R.string.NoGIFs);
            case EmptyContentType.six:
                return LocaleController.getString("NoGroupsInCommon",
                        R.string.NoGroupsInCommon);
            // init (-1) asks the user to type a search key instead of reporting an empty result.
            case EmptyContentType.init:
                return LocaleController.getString("pleaseInputSearchKeyString",
                        R.string.pleaseInputSearchKeyString);
            case 2:
                return LocaleController.getString("NoSharedVoice", R.string.NoSharedVoice);
            case 4:
                return LocaleController.getString("NoSharedAudio", R.string.NoSharedAudio);
            case 7:
                return LocaleController.getString("NoMessages", R.string.NoMessages);
        }

        // Reached by any type that has no case, such as -2, -3 or 8.
        return LocaleController.getString("NoResult", R.string.NoResult);
    }

    private static int getDefaultImageByType(@EmptyContentType int type) {
        switch (type) {
            // Only noGroupNotice uses icon_no_data; every other type, including unknown ones, uses
            // img_no_data.
            case EmptyContentType.noGroupNotice:
                return R.drawable.icon_no_data;
        }

        return R.drawable.img_no_data;
    }

    /**
     * 根据情况 显示不同的空页面。
     *
     * @param context Context
     * @param type    类型
     * @param did     dialogId
     * @return EmptyStubView
     */
    public static View createEmptyStubView(Context context, int type, long did) {
        EmptyStubView emptyView = new EmptyStubView(context);
        // Each branch sets the image and then the text. Only types 0 to 5 look at did.
        if (type == 0) {
            emptyView.emptyImageView.setImageResource(R.drawable.tip1);
            // The cast keeps only the low 32 bits of did. So 4294967296 (2^32) counts as zero and
            // gets the Secret string, while 5 gets the plain one.
            if ((int) did == 0) {
                emptyView.emptyTextView.setText(LocaleController.getString("NoMediaSecret", R.string.NoMediaSecret));
            } else {
                emptyView.emptyTextView.setText(LocaleController.getString("NoMedia", R.string.NoMedia));
            }
        } else if (type == 1) {
            emptyView.emptyImageView.setImageResource(R.drawable.tip2);
            if ((int) did == 0) {
                emptyView.emptyTextView.setText(LocaleController.getString("NoSharedFilesSecret", R.string.NoSharedFilesSecret));
            } else {
                emptyView.emptyTextView.setText(LocaleController.getString("NoSharedFiles", R.string.NoSharedFiles));
            }
        } else if (type == 2) {
            emptyView.emptyImageView.setImageResource(R.drawable.tip5);
            if ((int) did == 0) {
                emptyView.emptyTextView.setText(LocaleController.getString("NoSharedVoiceSecret", R.string.NoSharedVoiceSecret));
            } else {
                emptyView.emptyTextView.setText(LocaleController.getString("NoSharedVoice", R.string.NoSharedVoice));
            }
        } else if (type == 3) {
            emptyView.emptyImageView.setImageResource(R.drawable.tip3);
            if ((int) did == 0) {
                emptyView.emptyTextView.setText(LocaleController.getString("NoSharedLinksSecret", R.string.NoSharedLinksSecret));
            } else {
                emptyView.emptyTextView.setText(LocaleController.getString("NoSharedLinks", R.string.NoSharedLinks));
            }
        } else if (type == 4) {
            emptyView.emptyImageView.setImageResource(R.drawable.tip4);
            if ((int) did == 0) {
                emptyView.emptyTextView.setText(LocaleController.getString("NoSharedAudioSecret", R.string.NoSharedAudioSecret));
            } else {
                emptyView.emptyTextView.setText(LocaleController.getString("NoSharedAudio", R.string.NoSharedAudio));
            }
        } else if (type == 5) {
            emptyView.emptyImageView.setImageResource(R.drawable.tip1);
            if ((int) did == 0) {
                emptyView.emptyTextView.setText(LocaleController.getString("NoSharedGifSecret", R.string.NoSharedGifSecret));
            } else {
                emptyView.emptyTextView.setText(LocaleController.getString("NoGIFs", R.string.NoGIFs));
            }
        } else if (type == 6) {
            // Types 6 and 7 clear the image; type 7 also sets empty text.
            emptyView.emptyImageView.setImageDrawable(null);
            emptyView.emptyTextView.setText(LocaleController.getString("NoGroupsInCommon", R.string.NoGroupsInCommon));
        } else if (type == 7) {
            emptyView.emptyImageView.setImageDrawable(null);
            emptyView.emptyTextView.setText("");
        }
        // A type outside 0 to 7 returns the view as constructed, with nothing set on its image or
        // text.
        return emptyView;
    }
}
