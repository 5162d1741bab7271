package com.peldavel.bluetooth.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button that writes its content description over its image. The app's art is plain
 * placeholder shapes, so the word is what tells the user what the button does.
 */
public class WordButton extends AppCompatImageButton
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordButton(@NonNull Context ctx, @Nullable AttributeSet attrs)
    {
        super(ctx, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        // The baseline sits so that the word's middle is the view's middle.
        canvas.drawText(word, 0, word.length(), getWidth() / 2f,
                (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
