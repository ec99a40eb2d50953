// Stand-in for the material library's attribute arrays, in ascending order.
package attrs;

import com.ixsato.pathlabs.R;

public final class ThemeAttrs {
    public static final int[] TEXT_APPEARANCE = {
            android.R.attr.letterSpacing, android.R.attr.lineHeight, R.attr.lineHeight};
}
