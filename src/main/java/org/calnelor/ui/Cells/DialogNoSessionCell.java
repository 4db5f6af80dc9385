/*
 * Builds an empty-state view from an inflated layout, and the constructor flag picks one of two
 * looks. With the flag, the subtitle, image and button show and the title hides; without it, only
 * the title shows and the button is hidden. A listener handed in later is wrapped so that fast
 * repeated clicks are dropped.
 */
package org.calnelor.ui.Cells;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.aim.R;

import org.calnelor.utils.ClickUtil;

public class DialogNoSessionCell extends RelativeLayout {
    private Button btn;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private ImageView iVSlogan;

    public DialogNoSessionCell(Context context, boolean containNetConnectContent) {
        super(context);
        View inflate = View.inflate(getContext(), R.layout.view_no_session, this);
        tvTitle = inflate.findViewById(R.id.tvTitle);
        tvSubTitle = inflate.findViewById(R.id.tvSubTitle);
        btn = inflate.findViewById(R.id.btnSure);
        iVSlogan = inflate.findViewById(R.id.ivSlogan);
        if (containNetConnectContent) {
            tvSubTitle.setVisibility(VISIBLE);
            iVSlogan.setVisibility(VISIBLE);
            tvTitle.setVisibility(GONE);
        } else {
            tvSubTitle.setVisibility(GONE);
            btn.setVisibility(GONE);
            iVSlogan.setVisibility(GONE);
            tvTitle.setVisibility(VISIBLE);
        }
    }

    public void setOnButtonListener(View.OnClickListener onClickListener) {
        if (btn == null) return;
        btn.setOnClickListener(view -> {
            if (ClickUtil.INSTANCE.isFastClick(view)) {
                return;
            }
            // A null listener is allowed; the button then takes the click and does nothing.
            if (onClickListener == null) return;
            onClickListener.onClick(view);
        });
    }

    public void hideButton(boolean isHide) {
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used in the
        // constructor, so hiding it here does not move the views around it.
        btn.setVisibility(isHide ? INVISIBLE : VISIBLE);
    }
}
