package org.calnelor.ui.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息相关的操作选项
 */
@Retention(RetentionPolicy.SOURCE)

public @interface MessageMenuType {
    /**
     * Sentinel for "no option"; it must not equal any real option value below.
     */
    int defaultValue = -1;

    /**
     * message option : 需要语音转文字
     */
    int needToTranscribe = 200;
    /**
     * message option : 文字转语音
     */
    int alreadyTranscribe = 201;
    /**
     * message option : retry
     */
    int retry = 0;
    /**
     * message option : delete
     */
    int delete = 1;
    /**
     * message option : forward
     */
    int forward = 2;
    /**
     * message option : copy_3, don't use in copy and paste
     */
    int copy_3 = 3;
    /**
     * message option : Save to Gallery
     */
    int saveToGallery = 4;
    //*******below is to add menu to message menu*******
    /**
     * message option : save To Music
     */
    int saveToMusic = 10;
    /**
     * message option : save To Gif
     */
    int saveToGif = 11;
    /**
     * message option : pin
     */
    int pin = 13;
    /**
     * message option : unPin
     */
    int unPin = 14;
    /**
     * message option : unPin2
     */
    int unPin2 = -14;

    /**
     * message option : copy, use in copy and paste
     */
    int copy = 16;
    /**
     * message option : call
     */
    int call = 17;
    /**
     * message option : cancel send
     */
    int cancelSend = 24;
    /**
     * message option : 举报
     */
    int report = 23;
    /**
     * message option : 取消投票
     */
    int unVote = 25;
    /**
     * message option : 结束投票
     */
    int stopPoll = 26;
    /**
     * Dialogs option : 管理文件夹
     */
    int manageFolders = 66;
    /**
     * Dialogs option : 新建群组
     */
    int newGroup = 65;

    /***
     * 扩展增加的操作
     */
    // 撤回消息
    int revoke = 63;
    // 扫描
    int scan = 64;
    // 搜索
    int search = 67;
    // 关闭页面
    int closePage = 68;
    // 编辑会话
    int editSession = 69;
    // 编辑会话(不可使用)
    int editSessionDisable = 70;
    // 删除会话
    int deleteSession = 71;
    // 删除会话(不可使用)
    int deleteSessionDisable = 72;
    // 更多资料
    int moreInfoSession = 73;
    // 更多资料(不可使用)
    int moreInfoSessionDisable = -73;
    // 返回其他界面
    int returnBack = 74;
    // 添加至文件夹
    int addToFolder = 109;
    // 从文件夹移除
    int removeFromFolder = 110;
    // 归档相关操作
    int optionArchive = 111;
}
