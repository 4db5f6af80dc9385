/*
 * Serializable holder of the text, button labels, colours, input hint and length limit that a
 * dialog reads to fill its views; it only stores values and checks nothing.
 */
package org.calnelor.ui.dialog;

import java.io.Serializable;

public class DialogBean implements Serializable {

    private String title;
    private String subTitle;
    private String message;
    private String sureString;
    private String cancelString;
    /**
     * Both colours stay -1 until a two-argument setSureString or setCancelString supplies one; the
     * single-argument overloads change only the label and keep any colour already set.
     */
    private int cancelColor = -1;
    private int sureColor = -1;

    /**
     * Defaults to 20 unless setMaxLength replaces it; the bean stores the value without checking
     * its range.
     */
    private int maxLength = 20;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setCancelString(String cancelString, int color) {
        this.cancelString = cancelString;
        this.cancelColor = color;
    }

    public void setCancelString(String cancelString) {
        this.cancelString = cancelString;
    }

    public String getSureString() {
        return sureString;
    }

    public void setSureString(String sureString) {
        this.sureString = sureString;
    }

    public void setSureString(String sureString, int color) {
        this.sureString = sureString;
        this.sureColor = color;
    }

    public int getCancelColor() {
        return cancelColor;
    }

    public int getSureColor() {
        return sureColor;
    }

    private String hint;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Starts as an empty string rather than null, unlike the other text fields, so getLengthToast
     * does not return null unless null is set explicitly.
     */
    private String lengthToast = "";

    public String getLengthToast() {
        return lengthToast;
    }

    public void setLengthToast(String lengthToast) {
        this.lengthToast = lengthToast;
    }
}
