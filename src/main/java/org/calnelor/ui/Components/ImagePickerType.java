/*
 * Groups the int codes for picker selection modes in an annotation kept only in source, so the
 * codes are compile-time constants and nothing is left in class files.
 */
package org.calnelor.ui.Components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImagePickerType {

    int selectNoRule = 0;
    /**
     * 选择图片
     */
    int selectPhoto = 1;
    /**
     * 选择视频、图片
     */
    int selectVideoOrPhoto = 2;
    /**
     * 选择墙纸
     */
    int selectWallpaper = 3;

    /**
     * 选择QR码图片
     */
    int selectForQR = 10;

    /**
     * 选择待报销图片
     */
    int selectReimburse = 11;

    /**
     * 头像或群头像
     */
    int selectTypeAvatar = -1;
}
