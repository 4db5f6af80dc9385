/*
 * Exception that carries an error code and a localized message chosen from that code in the
 * constructor; any code other than the three listed leaves msg as an empty string.
 */
package org.calnelor.ui.tools.utils;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.LocaleController;

public class FileUploadException extends Exception {

    public String msg = "";
    public int errCode;

    /**
     * Plain int constants grouped in a nested annotation type, which the constructor's switch
     * matches on.
     */
    @interface ErrCode {
        int SPACE_NOT_ENOUGH = 0x1;
        int FILE_TOO_LARGE = 0x2;
        int RENAME_MAX_TIME = 0x3;
    }

    public FileUploadException(int errCode) {
        this.errCode = errCode;
        switch (errCode) {
            case ErrCode.SPACE_NOT_ENOUGH:
                msg = LocaleController.getString("FileUploadCloudSpaceLimit", R.string.FileUploadCloudSpaceLimit);
                break;
            case ErrCode.FILE_TOO_LARGE:
                // The size shown in the message is the constant 0xFFFFFFFFL passed through
                // formatFileSize.
                msg = LocaleController.formatString("FileUploadLimit", R.string.FileUploadLimit, AndroidUtilities.formatFileSize(0xFFFFFFFFL));
                break;
            case ErrCode.RENAME_MAX_TIME:
                msg = LocaleController.getString("FileUploadCloudRenameLimit", R.string.FileUploadCloudRenameLimit);
                break;
        }
    }
}
