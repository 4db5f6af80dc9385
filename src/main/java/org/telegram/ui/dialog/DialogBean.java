/*
 * Serializable holder for everything a CommonDialog displays: title, subtitle, hint, message, two
 * button labels with their colors, and an input length limit with its toast text. Each button
 * color starts at -1 and changes only through the two-argument label setter, so the one-argument
 * setters leave an earlier color in place. maxLength defaults to 20 and lengthToast to an empty
 * string; CommonDialogHelper sets neither.
 */
package org.telegram.ui.dialog;

import java.io.Serializable;

public class DialogBean implements Serializable {
    private String title;
    private String subTitle;
    private String hint;
    private String message;
    private String cancelString;
    /**
     * Stays -1 unless setCancelString(String, int) is called.
     */
    private int cancelColor = -1;
    private String sureString;
    /**
     * Stays -1 unless setSureString(String, int) is called.
     */
    private int sureColor = -1;
    private int maxLength = 20;
    private String lengthToast = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCancelString() {
        return cancelString;
    }

    public void setCancelString(String cancelString, int cancelColor) {
        this.cancelString = cancelString;
        this.cancelColor = cancelColor;
    }
    /**
     * Changes only the label and keeps whatever color was set before.
     */
    public void setCancelString(String cancelString) {
        this.cancelString = cancelString;
    }

    public String getSureString() {
        return sureString;
    }

    /**
     * Changes only the label; sureColor keeps its earlier value.
     */
    public void setSureString(String sureString) {
        this.sureString = sureString;
    }

    public void setSureString(String sureString, int sureColor){
        this.sureString = sureString;
        this.sureColor = sureColor;
    }

    public int getCancelColor() {
        return cancelColor;
    }

    public int getSureColor() {
        return sureColor;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * No range check, so zero or negative values are stored as given.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getLengthToast() {
        return lengthToast;
    }

    public void setLengthToast(String lengthToast) {
        this.lengthToast = lengthToast;
    }
}
