package com.ixsato.pathlabs;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import app.theme.ThemeOverlayHelper;
import app.widget.ThemedTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import themes.ThemeContextWrapper;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private int style(String name) {
        return app.getResources().getIdentifier(name, "style", app.getPackageName());
    }

    private Context wrap(Context context, boolean androidTheme) {
        var attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@android:style/Theme.Material")
                .addAttribute(R.attr.theme, "@style/LineHeightDisabledTheme");
        if (androidTheme) {
            attrs.addAttribute(android.R.attr.theme, "@style/LineHeightTheme");
        }
        return ThemeOverlayHelper.wrapContext(context, attrs.build(), 0, 0);
    }

    private static boolean defines(Context context, int attr) {
        return context.getTheme().resolveAttribute(attr, new TypedValue(), true);
    }

    @Test
    public void wrapsInTheOverlayOnceWithTheThemeAttrOnTop() {
        assertSame(app, ThemeOverlayHelper.wrapContext(app, Robolectric.buildAttributeSet().build(), 0, 0));
        Context wrapped = wrap(app, false);
        assertEquals(android.R.style.Theme_Material, ((ThemeContextWrapper) wrapped).themeResource);
        assertTrue(defines(wrapped, R.attr.textAppearanceLineHeightEnabled));
        assertSame(wrapped, wrap(wrapped, false));
        wrapped = wrap(app, true);
        assertTrue(defines(wrapped, R.attr.lineHeight));
        assertFalse(defines(wrapped, R.attr.textAppearanceLineHeightEnabled));
    }

    @Test
    public void takesTheLineHeightOfTheTextAppearanceWhenEnabled() {
        ThemedTextView view = new ThemedTextView(new ContextThemeWrapper(app, style("LineHeightTheme")), null, 0);
        view.setTextAppearance(app, style("AppLineHeightAppearance"));
        assertEquals(20, view.getLineHeight());
        // The reference is resolved against the view's theme, where lineHeight is 40px.
        view.setTextAppearance(app, style("LineHeightRefAppearance"));
        assertEquals(40, view.getLineHeight());
        view.setTextAppearance(app, style("LineHeightAppearance"));
        assertEquals(30, view.getLineHeight());
        view.setTextAppearance(app, android.R.style.TextAppearance);
        view.setTextAppearance(new ContextThemeWrapper(app, style("LineHeightDisabledTheme")),
                style("AppLineHeightAppearance"));
        assertEquals(30, view.getLineHeight());
    }
}
