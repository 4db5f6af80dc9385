/*
 * A FrameLayout row that shows a tree node's name next to a 24dp CheckBox2, with the whole layout
 * built in the init block from the two constructor flags. When checkBoxType is "checkBoxNo", the
 * checkbox is hidden, the name uses a medium typeface, and a right-aligned label with a drawable
 * plus a thin divider is added. When isFirstLeaf is set, a 5dp separator strip goes on top and all
 * content is pushed down by 5dp. setObject stores a TreeNodeInfo and shows its name, getObject
 * returns it, and check state goes through setChecked and isChecked.
 */
package org.calnelor.ui.Cells

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calnelor.aim.R
import org.calnelor.componentviews.TreeNodeInfo
import org.calnelor.messenger.AndroidUtilities
import org.calnelor.ui.ActionBar.Theme
import org.calnelor.ui.Components.CheckBox2
import org.calnelor.ui.Components.CubicBezierInterpolator
import org.calnelor.ui.Components.LayoutHelper

class GroupCreateSimpleCell(
    context: Context,
    val checkBoxType: String,
    val isFirstLeaf: Boolean
) : FrameLayout(context) {
    private val checkBox: CheckBox2 by lazy {
        CheckBox2(context, 21)
    }

    private val nameText: TextView by lazy {
        TextView(context)
    }

    private val subContentText: TextView by lazy {
        TextView(context)
    }

    /**
     * animator holds the running check animation so a later setChecked can cancel it;
     * checkProgress is the 0..1 value that animation writes before each invalidate.
     */
    private var animator: ValueAnimator? = null
    private var checkProgress: Float = 0.0f

    private val rightDrawable: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.icon_next_level_f)
    }

    private var checked: Boolean = false
    /**
     * Horizontal spacing values passed to LayoutHelper.createFrame; rightTextWidth and
     * splitViewWidth stay 0 unless the "checkBoxNo" layout sets them, so the name text otherwise
     * ends paddingRightDefault from the right edge.
     */
    private var paddingRightDefault: Float = 14f
    private var checkBoxPaddingRight: Float = 5f
    private var rightTextWidth: Int = 0
    private var splitViewWidth: Int = 0

    private var currentObject: TreeNodeInfo? = null

    init {
        val isMultiCheck = checkBoxType == "checkBoxNo"
        // Row height starts at 56dp and becomes 61dp on a first leaf; paddingTop becomes the top
        // margin of every child so content sits below the top strip.
        var height = 56
        var paddingTop = 0


        if (isFirstLeaf) {
            height += 5
            paddingTop = 5

            // Full-width separator, paddingTop (5) tall, pinned to the top of the row.
            addView(
                View(context).apply {
                    setBackgroundColor(Theme.getColor("lineSpliteColor"))
                },
                LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    paddingTop,
                    Gravity.TOP
                )
            )
        }

        // The height is converted from dp to pixels only here, e.g. 61 on a first leaf becomes
        // AndroidUtilities.dp(61f).
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(height.toFloat()))

        // <editor-fold defaultstate="collapsed" desc=" CheckBox ">
        checkBox.apply {
            setColor("theme_blue", "themeGray", "windowBackgroundWhite")
        }

        // The checkbox is vertically centered 14 from the left, with a 5 gap reserved on its right
        // before the name text starts.
        addView(
            checkBox,
            LayoutHelper.createFrame(
                24,
                24f,
                Gravity.CENTER_VERTICAL,
                paddingRightDefault,
                paddingTop.toFloat(),
                checkBoxPaddingRight,
                0f
            )
        )
        // INVISIBLE rather than GONE keeps the checkbox's space, so the name text's fixed left
        // margin still lines up in both modes.
        checkBox.visibility = if (isMultiCheck) View.INVISIBLE else View.VISIBLE
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc=" NameTextView ">
        nameText.apply {
            setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))

            if (isMultiCheck) {
                rightTextWidth = 38
                splitViewWidth = AndroidUtilities.dp(.1f)
                setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"))
            }
            textSize = 16f
            gravity = Gravity.CENTER_VERTICAL
        }

        // The left margin 14 + 5 + 24 = 43 clears the checkbox; the right margin is 14, or 14 + 38
        // + divider width when the trailing label is present.
        addView(
            nameText, LayoutHelper.createFrame(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT.toFloat(),
                Gravity.CENTER_VERTICAL,
                paddingRightDefault + checkBoxPaddingRight + 24,
                paddingTop.toFloat(),
                paddingRightDefault + rightTextWidth + splitViewWidth,
                0f
            )
        )

        if (isMultiCheck) {
            // Trailing label with the next-level drawable on its left; rightTextWidth (38) is
            // passed as its height, and it is right-aligned paddingRightDefault from the edge.
            addView(TextView(context).apply {
                text = "下级"
                setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                setTextColor(Theme.getColor("theme_blue"))
                gravity = Gravity.CENTER
            }, LayoutHelper.createFrame(
                LayoutParams.WRAP_CONTENT,
                rightTextWidth.toFloat(),
                Gravity.CENTER_VERTICAL or Gravity.RIGHT,
                5f,
                paddingTop.toFloat(),
                paddingRightDefault,
                0f
            ))

            // Divider 20 tall and splitViewWidth wide, offset paddingRightDefault + rightTextWidth
            // from the right so it sits just left of the label.
            addView(
                View(context).apply {
                    setBackgroundColor(Theme.getColor("lineSpliteColor"))
                },
                LayoutHelper.createFrame(
                    splitViewWidth,
                    20f,
                    Gravity.CENTER_VERTICAL or Gravity.RIGHT,
                    0f,
                    paddingTop.toFloat(),
                    paddingRightDefault + rightTextWidth,
                    0f
                )
            )
        }
        // </editor-fold>
    }

    /** 设置勾选状态（true: 控件被勾选；false: 控件没有被勾选）*/
    fun setChecked(value: Boolean, animated: Boolean) {
        checkBox?.setChecked(value, animated) ?: run {
            if (checkBoxType === "checkBoxSelected") {
                // <editor-fold defaultstate="collapsed" desc=" setChecked ">
                if (checked == value) {
                    return
                }
                checked = value

                // Cancels any animation still running so two update listeners never write
                // checkProgress at the same time.
                if (animator != null) {
                    animator!!.cancel()
                }
                if (animated) {
                    // Animates checkProgress over 180 ms, from 0 to 1 when checking and from 1 to
                    // 0 when unchecking, redrawing each frame; the end listener clears animator so
                    // the null check above only cancels a live animation.
                    animator = ValueAnimator.ofFloat(0f, 1f)
                    animator?.addUpdateListener { valueAnimator ->
                        val value = valueAnimator.animatedValue as Float
                        checkProgress = if (!checked) {
                            1.0f - value
                        } else {
                            value
                        }
                        invalidate()
                    }
                    animator?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            animator = null
                        }
                    })
                    animator?.duration = 180
                    animator?.interpolator = CubicBezierInterpolator.EASE_OUT
                    animator?.start()
                } else {
                    checkProgress = if (checked) 1f else 0f
                }
                invalidate()
                // </editor-fold>
            }
        }
    }

    /** 设置 checkBox 是否可用 */
    fun setCheckBoxEnabled(value: Boolean) {
        checkBox ?: return
        checkBox.isEnabled = value
    }

    /**
     * Reads the CheckBox2 state and falls back to the local checked flag.
     */
    val isChecked: Boolean get() = checkBox?.isChecked ?: checked

    fun getObject(): TreeNodeInfo? {
        return currentObject
    }

    /**
     * Stores the node even when it is null, so getObject reflects the last call; the name is only
     * updated for a non-null node, so passing null leaves the previous name on screen.
     */
    fun setObject(treeNode: TreeNodeInfo?) {
        currentObject = treeNode

        if (treeNode != null) {
            val isLeaf = "leaf" == treeNode.branchFlag

            nameText.text = treeNode.getName()
        }
    }

}
