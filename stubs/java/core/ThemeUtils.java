// Stand-in for the material library's theme helper: reads a boolean attribute of the theme.
package core;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils {
    public static boolean resolveBoolean(Context context, int attributeResId, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attributeResId, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
