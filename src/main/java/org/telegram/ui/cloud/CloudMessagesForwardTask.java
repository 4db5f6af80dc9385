/*
 * Forwards cloud-file messages one at a time. Each file is copied into the user's cloud and shared
 * for download; editable documents are also shared for editing. The message is then handed, with
 * the dialog ID list and the links, to the send helper. The constructor starts the chain. Each
 * finished send calls next, which reposts this task on the stage queue, so a callback that never
 * runs stalls every later message.
 */
package org.telegram.ui.cloud;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.tools.utils.CloudOperateHelper;

public class CloudMessagesForwardTask implements Runnable {
    private final ArrayList<MessageObject> messages;
    private final ArrayList<Long> dids;

    /**
     * Starts at -1 so the constructor's first next() call moves it to 0.
     */
    private int index = -1;

    public CloudMessagesForwardTask(ArrayList<MessageObject> messages, ArrayList<Long> dids){
        this.messages = messages;
        this.dids = dids;
        next();
    }
    @Override
    public void run() {
        if (index < messages.size()){
            MessageObject object = messages.get(index);
            CloudOperateHelper.forwardFileToMyCloud(object.getPreviewUrl(), "", copyFileResult -> {
                //拷贝结果
                String temp_path =  copyFileResult.getPath();
                //文件名
                String temp_fileName = temp_path.substring(temp_path.lastIndexOf("/") + 1);

                boolean isFromNetWork = false;
                TLRPC.InputFile temp_inputFile = new TLRPC.TL_inputFile();
                // Describes the file as one part with a random ID and an empty checksum. Its name
                // is the last path segment, so docs/a.pdf gives a.pdf.
                temp_inputFile.parts = 1;
                temp_inputFile.id = Utilities.random.nextLong();
                temp_inputFile.name = temp_fileName;
                temp_inputFile.md5_checksum = "";
                //文件类型 1.文档 2.文件夹
                int type = copyFileResult.getType();
                // Only type 1 (document) counts as network-backed, so folders never get an edit
                // link.
                isFromNetWork = type == 1;
                String fileExt = FileLoader.getFileExtension(temp_path);

                //是否支持编辑
                boolean isSupportModify = isFromNetWork && MessageObject.cloudFileCanEditOnline(fileExt);
                // Collects DOWNLOAD_URL and, when the file is editable, EDIT_URL; this same map
                // goes to the send helper.
                HashMap<String, String> links = new HashMap<>();
                boolean finalIsSupportModify = isSupportModify;
                CloudOperateHelper.createShare(temp_path, false, ocShare -> {
                    FileLog.d("performCloudDocumentCopyAndForward: 下载url：ocShare.shareLink=" + ocShare.getShareLink());
                    links.put("DOWNLOAD_URL", ocShare.getShareLink());

                    // Editable files wait for a second, edit-enabled share before sending, so both
                    // links are in the map.
                    if (finalIsSupportModify){
                        CloudOperateHelper.createShare(temp_path, true, ocShare2 -> {
                            FileLog.d("performCloudDocumentCopyAndForward:编辑url：ocShare.shareLink=" + ocShare2.getShareLink());
                            links.put("EDIT_URL", ocShare2.getShareLink());

                            SendMessagesHelper.getInstance(UserConfig.selectedAccount).updateAndSendForwardCloudFileMessage(object, dids, temp_inputFile, links);
                            // Advancing only after the send keeps the messages in order and one at
                            // a time.
                            next();
                        });
                    }else{
                        SendMessagesHelper.getInstance(UserConfig.selectedAccount).updateAndSendForwardCloudFileMessage(object, dids, temp_inputFile, links);
                        next();
                    }
                });


            });
        }
    }

    private void next() {
        // When the index reaches the list size, nothing is posted and the chain ends; an empty
        // list posts nothing at all.
        index++;
        if (index < messages.size()){
            Utilities.stageQueue.postRunnable(this);
        }
    }
}
