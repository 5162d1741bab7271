/*
 * Centered text view for empty states, with an optional icon drawn beside or above the text. The
 * constructor reads the icon from the srcCompat attribute and hands it to setIcon, which draws it
 * only when it changes. The icon's side depends on orientation and screen size at the moment it is
 * set.
 */
package com.peldavel.bluetooth.customs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.peldavel.bluetooth.Utility.AppUtil;

@SuppressLint("PrivateResource")
public class EmptyHintView extends AppCompatTextView
{
    private int id;

    public EmptyHintView(@NonNull Context ctx)
    {
        this(ctx, null);
    }

    public EmptyHintView(@NonNull Context ctx, @Nullable AttributeSet attrs)
    {
        super(ctx, attrs);
        // Reads srcCompat through the AppCompatImageView styleable, so the attribute used on image
        // views also works on this text view.
        TypedArray styledAttr =
                ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.AppCompatImageView, 0, 0);
        // This is -1 when the attribute is absent, and setIcon then ignores it.
        int id = styledAttr.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1);
        styledAttr.recycle();
        setGravity(Gravity.CENTER);
        setCompoundDrawablePadding(getResources()
                .getDimensionPixelSize(com.peldavel.bluetooth.R.dimen.activity_horizontal_margin));
        setIcon(id);
    }

    private void setDrawable(int id)
    {
        this.id = id;
        // The icon sits left of the text in landscape on non-large screens, and above it
        // otherwise.
        if (layoutHorizontal()) setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), id), null, null, null);
        else setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getContext(), id), null, null);
    }

    private boolean layoutHorizontal()
    {
        Resources res = getResources();
        return AppUtil.inLandscape(res) && !res.getBoolean(com.peldavel.bluetooth.R.bool.isLarge);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        // Null text is dropped, so the previous text stays.
        if (text != null) super.setText(text, type);
    }

    public void toggle(boolean visibility)
    {
        setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setIcon(int id)
    {
        if (id != this.id && id != -1) setDrawable(id);
    }

    public int getIcon()
    {
        return id;
    }
}
