/*
 * A rounded button cell inflated from a layout that holds a button, a progress spinner and a root
 * container. Callers set the public style fields first and then call initAll with the label, which
 * applies them; a field left at zero keeps the layout's default. setLoading shows or hides the
 * spinner on its own.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calnelor.aim.R;

import org.calnelor.messenger.AndroidUtilities;
import org.calnelor.messenger.FileLog;
import org.calnelor.messenger.SharedConfig;

public class ChatMediaButton extends ConstraintLayout {

    private AppCompatButton button;
    private ProgressBar progressBar;
    private Context context;
    public int type;
    public int ptSize;
    public int color;
    public int bgColor;
    public String url;
    public String textAlign;
    public int borderColor;
    public boolean disabled;
    public String confirm;
    private ConstraintLayout constraintLayout;
    public ChatMediaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatMediaButton(Context context) {
        super(context);
        initView(context);
    }
    /**
     * The layout is inflated into this view, so the button, spinner and root container are found
     * among this view's own children.
     */
    private void initView(Context context){
        this.context = context;
        View rootView = View.inflate(getContext(), R.layout.chat_media_button, this);
        button = rootView.findViewById(R.id.button);
        progressBar = rootView.findViewById(R.id.progress);
        constraintLayout = rootView.findViewById(R.id.clRoot);
    }

    public void setLoading(boolean isLoading){
        if(progressBar == null)return;
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the public fields at call time, so set them before calling; changing a field later has
     * no effect until initAll runs again.
     */
    public void initAll(String text){
        setLoading(false);
        GradientDrawable drawable=new GradientDrawable();
        drawable.setCornerRadius(AndroidUtilities.dp(4));
        // Zero means unset, so a colour of 0x00000000 (fully transparent) can't be chosen here;
        // the drawable then keeps no fill.
        if(bgColor != 0)
            drawable.setColor(bgColor);
        if(borderColor != 0)
            drawable.setStroke(AndroidUtilities.dp(1), borderColor);
        constraintLayout.setBackground(drawable);
        // Enables or disables this container view, not the inner button.
        setEnabled(!disabled);

        if(progressBar != null){
            if(color != 0) {
                ColorStateList colorStateList2 = ColorStateList.valueOf(color);
                progressBar.setIndeterminateTintList(colorStateList2);
            }
        }

        if(button == null)return;
        if(color != 0) {
            button.setTextColor(color);
        }
        if(ptSize != 0){
            // Size is in dp and passes through SharedConfig.checkDefaultTextSize before use.
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedConfig.checkDefaultTextSize(ptSize));
        }
        if(button != null){
            button.setText(text);
        }
    }

    /**
     * Only writes the requested gravity to the debug log; no child view is changed.
     */
    public void setGravity(int gravity){
        FileLog.d("ChatMediaButton setGravity:" + gravity);
    }
}
