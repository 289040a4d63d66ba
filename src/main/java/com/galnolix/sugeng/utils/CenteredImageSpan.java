/*
 * Draws an image span vertically centred on the text line instead of resting on the baseline.
 */
package com.galnolix.sugeng.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x,
                     final int top, final int y, final int bottom,
                     final Paint paint) {
        Drawable b = getDrawable();
        //计算y方向的位移
        final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // y is the baseline and ascent is negative, so (2y + descent + ascent) / 2 is the middle
        // of the glyph box. Subtracting half the drawable's bottom centres the drawable on it.
        // Example: y=100, ascent=-30, descent=10 gives a middle of 90, so a drawable with bottom
        // 40 draws from 70 to 110.
        final int transY = ((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 -
                b.getBounds().bottom / 2);//这里加上descent~ascent的中间值，再减去当前drawable高度一半的值，就是要位移的translationY了。但最好不要超过bottom
        // save and restore stop the translation from shifting later drawing on the same canvas.
        canvas.save();
        canvas.translate(x, transY);//位移(x,transY)个位置(注意：这个位移是以当前位置为参考系的)， 后面绘制都以当前位置为坐标原始点;
        b.draw(canvas);
        canvas.restore();
    }
}
