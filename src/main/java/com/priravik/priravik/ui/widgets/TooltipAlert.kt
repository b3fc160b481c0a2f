/*
 * Shows a tinted tooltip below an EditText, with its arrow pointing near the end of the typed
 * text. show inflates the popup and measures it off-screen. It then compares the pixel width of
 * the anchor's text with half the tooltip width, and from that picks the window's x offset.
 * directionFix places the arrow by setting a clamped start-side margin: the right margin in RTL,
 * the left margin otherwise.
 */
package com.priravik.priravik.ui.widgets

import android.graphics.PorterDuff
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.PopupWindowCompat
import com.priravik.priravik.typeface.FontManager
import com.priravik.priravik.util.dpToPx
import com.xantaxi.android.R
import kotlin.math.max

object TooltipAlert {

    fun show(anchor: EditText, message: String): PopupWindow {
        val context = anchor.context
        val color = ContextCompat.getColor(context, R.color.Accent)
        val popup = LayoutInflater.from(context).inflate(R.layout.view_popup_text, null)

        val arrow = popup.findViewById<ImageView>(R.id.arrow)
        arrow.setImageDrawable(ArrowDrawable(color))

        val text = popup.findViewById<TextView>(R.id.text)
        // Caps the tooltip at the field's width, so the anchor must already be measured.
        text.maxWidth = anchor.measuredWidth
        text.text = message

        (text.background).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        FontManager.applyRegularViews(text)
        // A view that is not attached has no measured size, so this measure must run before any
        // measuredWidth below is read.
        popup.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val arrowParams = arrow.layoutParams as LinearLayout.LayoutParams

        val textWidth = anchor.paint.measureText(anchor.text.toString()).toInt()
        val  halfTextWidth = text.measuredWidth / 2
        val halfArrowWidth = arrow.measuredWidth / 2
        val textDiff = anchor.measuredWidth - halfTextWidth // distance beetween edge of EditText to centre of tooltip when popup is centred
        val indent = context.dpToPx(5)
        // Example: a 200px tooltip and a 20px arrow give 180 minus 5dp, which keeps the arrow
        // inside the bubble.
        val max = text.measuredWidth - indent - arrow.measuredWidth // highest value for margin/padding of arrow

        val xOffset = when {
            isRtl(anchor) -> when {
                halfTextWidth <= textWidth && textDiff >= textWidth -> {
                    val diff = halfTextWidth - halfArrowWidth
                    directionFix(isRtl(anchor), arrowParams, diff, indent, max)
                    anchor.measuredWidth - textWidth - diff - context.dpToPx(5)
                }
                textWidth < halfTextWidth -> {
                    directionFix(
                        isRtl(anchor), arrowParams, textWidth + context.dpToPx(5), indent, max
                    )
                    (anchor.measuredWidth - text.measuredWidth + context.dpToPx(10)) + 0
                }
                else -> {
                    val diff = halfTextWidth + (anchor.measuredWidth - textDiff) - max(
                        (anchor.measuredWidth - textWidth), 0
                    ) - halfArrowWidth - context.dpToPx(10)
                    directionFix(isRtl(anchor), arrowParams, diff, indent, max)
                    0 - context.dpToPx(10)
                }
            }
            else -> when {
                // Example: anchor 300, tooltip 200, arrow 20, text 150. Here textDiff is 200, so
                // this case applies. An arrow margin of 90 centres the arrow, and an offset of 150
                // − 90 − 5dp puts the arrow's left edge 5dp before the end of the text.
                halfTextWidth <= textWidth && textDiff >= textWidth -> {
                    val diff = halfTextWidth - halfArrowWidth
                    directionFix(isRtl(anchor), arrowParams, diff, indent, max)
                    textWidth - diff - context.dpToPx(5) + 0
                }
                // Short text: the tooltip is pulled 5dp left and the arrow margin equals the text
                // width, so the arrow sits at the end of the text unless it is clamped.
                textWidth < halfTextWidth -> {
                    directionFix(isRtl(anchor), arrowParams, textWidth, indent, max)
                    0 - context.dpToPx(5)
                }
                else -> {
                    // Because anchor width minus textDiff equals halfTextWidth, diff is the
                    // tooltip width minus the empty space right of the text, half the arrow and
                    // 10dp. The tooltip's right edge lands 10dp past the field's right edge.
                    val diff = halfTextWidth + (anchor.measuredWidth - textDiff) - max(
                        (anchor.measuredWidth - textWidth), 0
                    ) - halfArrowWidth - context.dpToPx(10)
                    directionFix(isRtl(anchor), arrowParams, diff, indent, max)
                    (anchor.measuredWidth - text.measuredWidth + context.dpToPx(10)) + 0
                }
            }
        }

        // The window is not focusable, so the EditText keeps input; the caller holds the returned
        // window to dismiss it.
        val tooltip = PopupWindow(popup, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false)
        PopupWindowCompat.showAsDropDown(tooltip, anchor, xOffset, 0, Gravity.CENTER)

        return tooltip
    }

    /**
     * Below API 17 this is always false.
     */
    private fun isRtl(view: View): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && view.layoutDirection == View.LAYOUT_DIRECTION_RTL


    private fun directionFix(isRtl: Boolean, params: LinearLayout.LayoutParams, diff: Int, indent: Int, max: Int){

        val width = when{
            // Clamps the margin to the range from indent to max; with max 170 and indent 10, a
            // diff of 200 becomes 170 and a diff of 3 becomes 10.
            diff <= indent -> indent
            diff >= max -> max
            else -> diff
        }

        if (isRtl) params.rightMargin  = width
        else params.leftMargin  = width
    }
}
