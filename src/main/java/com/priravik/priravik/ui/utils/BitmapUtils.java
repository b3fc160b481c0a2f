/*
 * Draws marker and label bitmaps on a Canvas and picks splash artwork. createColorMarker fills a
 * circle drawable with a hex color, can add a scaled icon in its corner, and centers a symbol in a
 * color from getContrastTextColor. addLabels passes a fixed size to addLabelsWithScale, which pads
 * a copy of a bitmap above and below and paints each TextMarker of a PictureInfo at scaled
 * positions. createCustomSplash can swap the logo layer of a splash drawable for a cached picture.
 */
package com.priravik.priravik.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.priravik.priravik.PriravikApplication;
import com.priravik.priravik.cache.PictureCache;
import com.priravik.priravik.domain.ride.PictureInfo;
import com.priravik.priravik.model.TextMarker;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

public class BitmapUtils {
    /**
     * Returns null when the circle drawable is missing or allocating the bitmap runs out of
     * memory. The bitmap takes the drawable's intrinsic size. color must be a string
     * Color.parseColor accepts, or an IllegalArgumentException is thrown, and symbol must be
     * non-null.
     */
    public static Bitmap createColorMarker(Context context, String color, String symbol, boolean needLogo) {
        Bitmap bitmap = null;
        Canvas canvas = new Canvas();
        GradientDrawable bgDrawable = null;
        try {
            bgDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.color_circle);
            bitmap = Bitmap.createBitmap(bgDrawable.getIntrinsicWidth(), bgDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } catch(OutOfMemoryError e) {
        }

        if(bgDrawable == null || bitmap == null) {
            return null;
        }

        // The canvas was created without a target, so it draws into the bitmap only from here on.
        canvas.setBitmap(bitmap);
        bgDrawable.setColor(Color.parseColor(color));
        bgDrawable.setBounds(0, 0,
                bgDrawable.getIntrinsicWidth(), bgDrawable.getIntrinsicHeight());
        bgDrawable.draw(canvas);

        if(needLogo) {
            try {
                Bitmap logo = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.icon)).getBitmap();
                // The icon is scaled to 16 dp, for example 32 px at density 2. It sits flush with
                // the bottom-right corner of the circle. An OutOfMemoryError drops only the logo
                // and leaves the marker intact.
                int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
                BitmapDrawable logoDrawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(logo, side, side, true));
                logoDrawable.setBounds(
                        bgDrawable.getIntrinsicWidth() - logoDrawable.getIntrinsicWidth(), /*left*/
                        bgDrawable.getIntrinsicHeight() - logoDrawable.getIntrinsicHeight(), /*top*/
                        bgDrawable.getIntrinsicWidth(), /*right*/
                        bgDrawable.getIntrinsicHeight()); /*bottom*/
                logoDrawable.draw(canvas);
            } catch (OutOfMemoryError e) {
            }
        }


        // создаем текст
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(getContrastTextColor(color)));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics())); // В SP
        paint.setAntiAlias(true);
        paint.setDither(true);
        FontManager.applyRegular(paint);

        Rect clipBounds = new Rect();
        canvas.getClipBounds(clipBounds);
        // clipBounds covers the whole bitmap. right and bottom briefly hold the text width and
        // line height, then left and top shift so the text is centered. For example, a 48 px
        // bitmap and 20 px of text give left 14.
        RectF textBounds = new RectF(clipBounds);
        textBounds.right = paint.measureText(symbol, 0, symbol.length());
        textBounds.bottom = paint.descent() - paint.ascent();
        // position the text
        textBounds.left += (clipBounds.width() - textBounds.right) / 2.0f;
        textBounds.top += (clipBounds.height() - textBounds.bottom) / 2.0f;
        // draw text to the Canvas center
        canvas.drawText(symbol, textBounds.left, textBounds.top - paint.ascent(), paint);

        return bitmap;
    }

    public static Bitmap addLabels(Context context, Bitmap src, PictureInfo pictureInfo) {
        // A 12 dp band is added above and below the picture.
        return addLabelsWithScale(context, src, 12, pictureInfo);
    }

    /**
     * Returns null for a null src. Drawing goes onto a mutable ARGB_8888 copy, which is scaled by
     * the system font scale when that is not 1. The output is taller by twice offsetY and the
     * picture sits offsetY down. For example, font scale 1, textSize 12 and density 2 give offsetY
     * 24 and 48 extra rows.
     */
    public static Bitmap addLabelsWithScale(Context context, Bitmap src, int textSize, PictureInfo pictureInfo) {
        if(src != null)
        {
            float screenScale = context.getResources().getConfiguration().fontScale;

            Bitmap copypaste = src.copy(Bitmap.Config.ARGB_8888, true);
            if (screenScale != 1)
                copypaste = Bitmap.createScaledBitmap(copypaste, (int)(copypaste.getWidth() * screenScale), (int)(copypaste.getHeight() * screenScale), true);

            float offsetY = screenScale * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, context.getResources().getDisplayMetrics());
            Bitmap output = Bitmap.createBitmap(copypaste.getWidth(), copypaste.getHeight() + (int)offsetY * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(copypaste, 0, offsetY, paint);

            // Each marker's font size and position are multiplied by the font scale and the
            // application's density scale. Its baseline is pushed down by offsetY, so positions
            // count from the top of the picture, not the padding. pictureInfo and paintingPieces
            // must be non-null.
            for (TextMarker txtMarker : pictureInfo.paintingPieces) {

                Paint text = new Paint();
                text.setStyle(Paint.Style.FILL);
                text.setColor(Color.parseColor(txtMarker.color));
                text.setTextSize((float)(txtMarker.fontSize * screenScale * PriravikApplication.getDensityScale()));
                text.setAntiAlias(true);
                text.setDither(true);
                FontManager.applyBold(text);

                Rect clipBounds = new Rect();
                canvas.getClipBounds(clipBounds);
                RectF textBounds = new RectF(clipBounds);
                textBounds.right = text.measureText(txtMarker.symbols, 0, txtMarker.symbols.length());
                textBounds.bottom = text.descent() - text.ascent();
                // position the text
                textBounds.left = (float)(txtMarker.posX * screenScale * PriravikApplication.getDensityScale());
                textBounds.top = (float)(txtMarker.posY * screenScale * PriravikApplication.getDensityScale());
                canvas.drawText(txtMarker.symbols, textBounds.left, textBounds.top - text.ascent() + offsetY, text);
            }

            return output;
        }
        return null;
    }

    public static String getContrastTextColor(String bgColor)
    {

        try {
            // Parses the hex digits left after removing every '#' and compares them with half of
            // 0xFFFFFF. #FFCC00 (16763904) gives black and #333333 (3355443) gives white.
            // Unparseable input falls back to white, including eight-digit values from 80000000
            // up, which overflow int.
            int userColor = Integer.parseInt(bgColor.replace("#", ""),16);

            if(userColor > 8388607 ) //0xFFFFFF / 2 =  8388607.5
            {
                return "#000000";
            }
            else
                return "#FFFFFF";

        } catch (NumberFormatException e) {
            return "#ffffff";
        }

    }

    public static LayerDrawable createCustomSplash(Context context, PictureCache cache) {
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.custom_splash_background);
        if(!TextUtils.isEmpty("cityride") &&
                "cityride".contains("corecab")) {
            // Reads the picture name saved under custom_splash in the private priravik
            // preferences; an empty value leaves the splash as inflated.
            SharedPreferences pref = context.getSharedPreferences("priravik", 0);
            final String customSplash = pref.getString("custom_splash", "");

            if(!TextUtils.isEmpty(customSplash)) {
                Bitmap image = cache.getPicture(customSplash, true);

                // заменяем логотип сохранённым изображением
                if (layerDrawable != null && image != null) {
                    BitmapDrawable logoDrawable = new BitmapDrawable(context.getResources(), image);
                    logoDrawable.setGravity(Gravity.CENTER);
                    layerDrawable.setDrawableByLayerId(R.id.layer_logo, logoDrawable);
                }
            }
        }
        return layerDrawable;
    }
}
