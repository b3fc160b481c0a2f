/*
 * Both the draw callback and the measure callback route to setTypefaceOnPaint, so text is measured
 * with the same face it is drawn with.
 */
package com.priravik.priravik.typeface;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that applies a custom typeface, faking bold and italic styles the typeface lacks.
 */
public class TypefaceSpan2 extends TypefaceSpan {

    private final Typeface applyTypeface;

    public TypefaceSpan2(String family, Typeface applyTypeface) {
        super(family);
        this.applyTypeface = applyTypeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        setTypefaceOnPaint(ds, applyTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        setTypefaceOnPaint(paint, applyTypeface);
    }

    private static void setTypefaceOnPaint(TextPaint paint, Typeface typeface) {
        final Typeface old = paint.getTypeface();
        // When the paint already has this exact face there is nothing to do, and no fake styles
        // are added.
        if (old == typeface) {
            return;
        }

        final int oldStyle = old == null ? 0 : old.getStyle();
        // need holds the styles the old face had and the new face lacks. Example: an old
        // BOLD_ITALIC face (3) over a new NORMAL face (0) gives 3, so both fake bold and the skew
        // are set.
        final int need = oldStyle & ~typeface.getStyle();
        if ((need & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((need & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }
}
