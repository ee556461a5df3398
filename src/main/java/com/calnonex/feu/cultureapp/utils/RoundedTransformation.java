package com.calnonex.feu.cultureapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to a rectangle with corners of the given radius (a circle once the radius
 * reaches half the side), inset by the margin, and draws a border of the margin's width in the
 * given colour around it.
 */
public class RoundedTransformation implements Transformation {

    private final int radius;
    private final int margin;
    private final int color;

    public RoundedTransformation(Context context, int radius, int margin, int colorResId) {
        this.radius = radius;
        this.margin = margin;
        this.color = ContextCompat.getColor(context, colorResId);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);

        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(margin);
        border.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, border);

        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "rounded(radius=" + radius + ", margin=" + margin + ", color=" + color + ")";
    }
}
