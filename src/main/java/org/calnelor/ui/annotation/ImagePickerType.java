package org.calnelor.ui.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-retained only, so these picker types are invisible at runtime. Avatar is the only
 * negative value, and 10 and 11 sit apart from the gallery types 0 to 3.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ImagePickerType {
    /**
     * value: 选择头像
     */
    int selectTypeAvatar = -1;
    /**
     * value: 不设限制
     */
    int selectNoRule = 0;
    /**
     * value: 选择图片
     */
    int selectPhoto = 1;
    /**
     * value: 图片或视频
     */
    int selectVideoOrPhoto = 2;
    /**
     * value: 选择壁纸,只能选择图片
     */
    int selectWallpaper = 3;
    /**
     * value: 选择二维码
     */
    int selectForQR = 10;
    /**
     * value: 选择报销
     */
    int selectReimburse = 11;
}
