/*
 * Sticker grid sizes; stickerCellSize is turned into pixels by AndroidUtilities.dp once, when the
 * interface is initialized.
 */
package org.calnelor.messenger;

//全局尺寸该类初始化后以下参数随设备屏幕改变，必须得到Activity Context之后调用常量，否者获取不到正确的结果。
public interface SizeConstants {

    //表情列数
    int maxStickerRow = 6;
    int stickerSize = 50;//表情尺寸单位dp
    int stickerCellSize = AndroidUtilities.dp(66);
}
