/*
 * Text view that, after a text appearance is applied, also reads a line height from that
 * appearance style and sets it when the theme allows.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import attrs.ThemeAttrs;

import widgets.CompatTextView;

import core.ThemeUtils;

import com.ixsato.pathlabs.R;

public final class ThemedTextView
        extends CompatTextView {
    @Override
    public final void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // Defaults to on when the theme leaves textAppearanceLineHeightEnabled undefined; index 1
        // is tried before index 2, and a result of -1 means neither gave a size, so the line
        // height is left alone.
        if (ThemeUtils.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray a = context.getTheme().obtainStyledAttributes(resid, ThemeAttrs.TEXT_APPEARANCE);
            int lineHeight = resolveDimensionPixelSize(getContext(), a, new int[]{1, 2});
            a.recycle();
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }

    /**
     * Returns the first non-negative pixel size among the given indices, trying them in order and
     * stopping once one resolves; -1 marks a missing value, so with no indices or none set the
     * result is -1.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray typedArrayIn,
            int... indices) {
        int i = -1;
        int j = 0;
        for (j = 0; j < indices.length && i < 0; j++) {
            int k = indices[j];
            TypedValue typedValue = new TypedValue();
            // A theme attribute reference is resolved against the context theme
            if (typedArrayIn.getValue(k, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                        new int[] { typedValue.data });
                i = typedArray.getDimensionPixelSize(0, -1);
                typedArray.recycle();
                continue;
            }
            i = typedArrayIn.getDimensionPixelSize(k, -1);
        }
        return i;
    }

    public ThemedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
