/*
 * Forwards a list of cloud-file messages to a set of dialog ids, one message at a time. The
 * constructor already calls next, which moves index from -1 to 0 and posts this runnable on
 * Utilities.stageQueue. Each run copies the current message's file by its preview URL into the
 * user's cloud, builds an input file and share-link attributes, sends the message through
 * SendMessagesHelper, and only then calls next to post the following message. The shared index
 * therefore moves strictly in order, and later messages are only sent after the callbacks for
 * earlier ones have run.
 */
package org.calnelor.ui.cloud;

import java.util.ArrayList;
import java.util.HashMap;

import org.calnelor.messenger.FileLoader;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.MessageObject;
import org.calnelor.messenger.SendMessagesHelper;
import org.calnelor.messenger.UserConfig;
import org.calnelor.messenger.Utilities;
import org.calnelor.ui.tools.utils.CloudOperateHelper;
import org.calnelor.yknet.TLRPC;

public class CloudMessagesForwardTask implements Runnable {
    private final ArrayList<MessageObject> messages;
    private final ArrayList<Long> dids;
    /**
     * Starts at -1 so that the first next() call from the constructor points at message 0.
     */
    private int index = -1;

    public CloudMessagesForwardTask(ArrayList<MessageObject> messages, ArrayList<Long> dids) {
        this.messages = messages;
        this.dids = dids;
        next();
    }

    @Override
    public void run() {
        if (index < messages.size()) {
            final MessageObject object = messages.get(index);
            CloudOperateHelper.forwardFileToMyCloud(object.getPreviewUrl(),"", (ocFile)->{
                String remotePath = ocFile.getPath();
                // Takes the text after the last slash: "/docs/a.pdf" gives "a.pdf", and a path
                // with no slash gives the whole path, since -1 + 1 is 0.
                String fileName = remotePath.substring(remotePath.lastIndexOf("/") + 1);

                final TLRPC.InputFile file = new TLRPC.TL_inputFile();
                // The file is described as a single part with a random id and an empty checksum.
                file.parts = 1;
                file.id = Utilities.random.nextLong();
                file.name = fileName;
                file.md5_checksum = "";

                boolean isImage = (ocFile.getType().intValue() == 1);
                String extension = FileLoader.getFileExtension(remotePath);
                // An edit link is only requested when the cloud type is 1 and MessageObject allows
                // online editing for that extension.
                boolean supportEdit = (isImage && MessageObject.cloudFileCanEditOnline(extension));
                final HashMap<String, String> attribute = new HashMap<>();
                // The share created with false is stored as DOWNLOAD_URL; when editing is
                // supported, a second share created with true is stored as EDIT_URL before
                // sending.
                CloudOperateHelper.createShare(remotePath, false, (ocShare)->{
                    FileLog.d("performCloudDocumentCopyAndForward: 下载url：ocShare.shareLink=" + ocShare.getShareLink());
                    attribute.put("DOWNLOAD_URL", ocShare.getShareLink());
                    if(supportEdit){
                        CloudOperateHelper.createShare(remotePath, true, (ocShare1)->{
                            FileLog.d("performCloudDocumentCopyAndForward:编辑url：ocShare.shareLink=" + ocShare1.getShareLink());
                            attribute.put("EDIT_URL", ocShare1.getShareLink());
                            SendMessagesHelper.getInstance(UserConfig.selectedAccount).updateAndSendForwardCloudFileMessage(object, dids, file, attribute);
                            // next is called only after this send, which keeps messages
                            // sequential.
                            next();
                        });
                    }else{
                        SendMessagesHelper.getInstance(UserConfig.selectedAccount).updateAndSendForwardCloudFileMessage(object, dids, file, attribute);
                        next();
                    }
                });
            });

        }
    }

    private void next(){
        index++;
        // Once index passes the last message, nothing more is posted and the task ends.
        if(index < messages.size()){
            Utilities.stageQueue.postRunnable(this);
        }
    }
}
