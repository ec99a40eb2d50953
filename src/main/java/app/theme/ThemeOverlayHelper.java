/*
 * Wraps a context in the materialThemeOverlay declared on a view or its default style, then
 * reapplies the view's own theme attribute on top so that attribute still wins over the overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import themes.ThemeContextWrapper;

import com.ixsato.pathlabs.R;

public abstract class ThemeOverlayHelper {
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] WRAPPER_ATTRS = {R.attr.materialThemeOverlay};

    public static Context wrapContext(Context context, AttributeSet attributeSet, int defStyleAttr,
            int defStyleRes) {
        TypedArray a = context
                .obtainStyledAttributes(attributeSet, WRAPPER_ATTRS, defStyleAttr, defStyleRes);
        int overlayThemeResId = a.getResourceId(0, 0);
        a.recycle();
        boolean isAlreadyWrapped = (context instanceof ThemeContextWrapper)
                && ((ThemeContextWrapper) context).themeResource == overlayThemeResId;
        // No overlay (id 0), or a context already wrapped with this same overlay, is returned as
        // is, which keeps repeated calls from stacking wrappers.
        if (overlayThemeResId == 0 || isAlreadyWrapped) {
            return context;
        }
        ThemeContextWrapper themeWrapper = new ThemeContextWrapper(context, overlayThemeResId);
        TypedArray a2 = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        int themeAttr = a2.getResourceId(0, 0);
        int subThemeAttr = a2.getResourceId(1, 0);
        a2.recycle();
        // android:theme at index 0 takes precedence; the app theme attribute at index 1 is used
        // only when the first is unset, and applyStyle with force true lets it override the
        // overlay's values.
        if (themeAttr == 0) {
            themeAttr = subThemeAttr;
        }
        if (themeAttr != 0) {
            themeWrapper.getTheme().applyStyle(themeAttr, true);
        }
        return themeWrapper;
    }
}
