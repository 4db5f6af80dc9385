/*
 * Draws a small rounded button with a text label at offset (buttonX, buttonY) inside the view and
 * reports taps on it. The view does not take touches itself: a host passes action codes and
 * coordinates to onTouch, which shifts them into the button's local space and tests them against
 * the rectangle laid out by onDraw. A tap fires only if a down lands inside and the up comes while
 * still pressed; it then sets showTranscription, redraws and calls the listener.
 */
package org.calnelor.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.calnelor.messenger.AndroidUtilities;

public class TranscribeView extends View {

    public String text = "转文字";
    private Paint bgPain;
    public boolean showTranscription = false;
    // 按钮区域的矩形
    private RectF buttonRect = new RectF();
    public int round = AndroidUtilities.dp(12);

    // 按钮的宽高
    private int width = AndroidUtilities.dp(50);
    private int height = AndroidUtilities.dp(22);

    // 按钮按下状态
    private boolean isButtonPressed = false;

    // 回调接口
    public interface OnButtonClickListener {
        void onButtonClick();
    }

    /**
     * May stay null; onTouch checks before calling it.
     */
    private OnButtonClickListener onButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }


    // 构造函数
    public TranscribeView(Context context) {
        super(context);
        initView(context);
    }

    public TranscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TranscribeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TranscribeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Accepts points up to 12dp beyond buttonRect on each side, with no buttonX/buttonY shift;
     * with the 50x22dp rect at the origin, x from -12dp to 62dp passes.
     */
    public boolean contain(float x, float y) {
        int padding = AndroidUtilities.dp(12);
        if (x < buttonRect.left - padding || x > buttonRect.right + padding || y < buttonRect.top - padding || y > buttonRect.bottom + padding) {
            return false;
        }
        return true;
    }

    // 初始化视图
    private void initView(Context context) {
        bgPain = new Paint();
        bgPain.setTextSize(AndroidUtilities.dp(12));
    }

    // 设置按钮的位置
    public void setButtonPosition(int x, int y) {
        this.buttonX = x;
        this.buttonY = y;
        invalidate(); // 重新绘制按钮
    }

    // 按钮的位置（左上角x, y）
    public int buttonX = 0;
    public int buttonY = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 保存画布状态，用于平移到按钮的位置
        canvas.save();
        // 将画布原点移动到btn的左上角
        canvas.translate(buttonX, buttonY);
        bgPain.setColor(isButtonPressed ? 0xFFE6EAF1 : 0xEE6EEAF1);
        // buttonRect is only filled here, so before the first draw it is empty and every hit test
        // misses.
        buttonRect.set(0, 0, width, height); // 以（0,0）为左上角初始化矩形
        canvas.drawRoundRect(buttonRect, round, round, bgPain);

        // 绘制按钮上的文本
        bgPain.setColor(0xFF9FA7AF);
        bgPain.setTextAlign(Paint.Align.CENTER);
        float x = width / 2f;
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs;
        // with height 22, ascent -11 and descent 3, y = 11 + 4 = 15.
        float y = height / 2f - (bgPain.descent() + bgPain.ascent()) / 2;
        canvas.drawText(text, x, y, bgPain);

        // 恢复画布状态
        canvas.restore();
    }

    // 处理触摸事件，转换触摸坐标并判断是否点击了按钮
    public boolean onTouch(int action, float x, float y) {
        // 判断触摸是否在按钮区域内
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            int touchX = (int) x - buttonX;
            int touchY = (int) y - buttonY;
            // A move inside returns true but does not set the press; a move outside clears it, so
            // a later up fires nothing.
            if (buttonRect.contains(touchX, touchY)) {
                if (action == MotionEvent.ACTION_DOWN) {
                    isButtonPressed = true;
                }
                return true;
            } else {
                isButtonPressed = false;
                return false;
            }

        } else {
            // Cancel, or an up with no press recorded, only clears the state and returns false.
            if (isButtonPressed && MotionEvent.ACTION_UP == action) {
                isButtonPressed = false;
                this.showTranscription = true;
                invalidate();
                // 按下后抬起，触发回调
                if (onButtonClickListener != null) {
                    onButtonClickListener.onButtonClick();
                }
                return true;
            }
            isButtonPressed = false;
            return false;
        }
    }
}
