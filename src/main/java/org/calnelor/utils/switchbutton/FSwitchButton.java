/*
 * An ImageView whose only state is checked. setChecked is the one path that changes it,
 * updateImage shows the matching on or off drawable after every change, and the callback hears of
 * a change only when setChecked is told to notify. Taps flip the state and always notify, while
 * code can change it without notifying.
 */
package org.calnelor.utils.switchbutton;

import android.content.Context;
import android.widget.ImageView;

import com.calnelor.aim.R;

/**
 * An on/off switch: a tap flips it and tells the callback.
 */
public class FSwitchButton extends ImageView {
    public interface OnCheckedChangedCallback {
        void onCheckedChanged(boolean isChecked, FSwitchButton button);
    }

    private boolean checked;
    private OnCheckedChangedCallback callback;

    public FSwitchButton(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(v -> setChecked(!checked, true, true));
        // checked starts false, so the off drawable shows until setChecked changes the state.
        updateImage();
    }

    /** Sets the state; the callback hears of it only when notify is set. */
    public void setChecked(boolean value, boolean animated, boolean notify) {
        // Setting the value it already holds does nothing: there is no redraw and no callback, so
        // a callback that sets the same state again cannot loop.
        if (checked == value) {
            return;
        }
        checked = value;
        updateImage();
        // The callback receives the new state, which is also what isChecked returns by then.
        if (notify && callback != null) {
            callback.onCheckedChanged(checked, this);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangedCallback(OnCheckedChangedCallback callback) {
        this.callback = callback;
    }

    private void updateImage() {
        setImageResource(checked ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);
    }
}
