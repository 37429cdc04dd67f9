/*
 * Draws its drawable as a circle of diameter min(width, height) centred in the padded area, filled
 * by a bitmap shader scaled to centre-crop. Non-bitmap drawables are rendered to a bitmap once and
 * cached until a different drawable instance is set. super.onDraw is never called, so the image's
 * scale type has no effect on drawing.
 */
package com.zt.client.customshape.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image centre-cropped into a circle.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Drawable bitmapOf;
    private Bitmap bitmap;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int w = getWidth() - left - getPaddingRight();
        int h = getHeight() - top - getPaddingBottom();
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        // The cache is keyed by drawable identity.
        if (drawable != bitmapOf) {
            bitmapOf = drawable;
            bitmap = toBitmap(drawable, w, h);
        }
        // A BitmapDrawable without a bitmap leaves the view blank.
        if (bitmap == null) {
            return;
        }
        // Centre-crop: a 200x100 bitmap in a 100x100 area gives scale max(0.5, 1.0) = 1.0 and an x
        // offset of (100 - 200) / 2 = -50, so the middle 100 columns fill the circle.
        float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(left + (w - bitmap.getWidth() * scale) / 2f, top + (h - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(left + w / 2f, top + h / 2f, Math.min(w, h) / 2f, paint);
    }

    private static Bitmap toBitmap(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, are rendered
        // at the view's content size.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(canvas);
        return bitmap;
    }
}
