/*
 * Runs under Robolectric to check that the package's generated resource constants resolve and load
 * in a simulated application. A shared helper walks every public field of an R inner class by
 * reflection. It checks each value's resource type and entry name against the field, then hands
 * the id to a per-type loader; the layout, string, colour, drawable, animation and id tests all
 * use it. The remaining tests read attributes from styles, a theme and two styleables given built
 * attribute sets, and assert the decoded values.
 */
package com.taobao.interactive.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntConsumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    /**
     * JUnit builds a new RTest for every test method, so each test gets the context and resources
     * of the application Robolectric sets up for that run.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /** Checks that each field of an R class names a resource of the given type, then loads it. */
    private int each(Class<?> rClass, String type, IntConsumer load) throws IllegalAccessException {
        Field[] fields = rClass.getFields();
        for (Field field : fields) {
            // The fields are static, so the receiver is null; a field that is not an int or not
            // static would throw here.
            int id = field.getInt(null);
            // The field name is the failure message, so a mismatch names the constant at fault.
            assertEquals(field.getName(), type, resources.getResourceTypeName(id));
            assertEquals(field.getName(), resources.getResourceEntryName(id));
            load.accept(id);
        }
        // The field count lets a caller compare it with how many ids it collected.
        return fields.length;
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null parent means each layout is inflated on its own, with no root layout params.
        each(R.layout.class, "layout", id -> assertNotNull(inflater.inflate(id, null)));
    }

    @Test
    public void everyStringLoads() throws Exception {
        each(R.string.class, "string", id -> assertFalse(context.getString(id).isEmpty()));
        // Beyond being non-empty, this string is pinned to an exact value.
        assertEquals("00:00", context.getString(R.string.mediaplay_defaulttime));
    }

    @Test
    public void everyColourLoads() throws Exception {
        // The loaded colour is discarded; the check is that getColor resolves every id without
        // throwing.
        each(R.color.class, "color", id -> context.getColor(id));
        // The expected ARGB value has alpha 0x66 and zero red, green and blue.
        assertEquals(0x66000000, context.getColor(R.color.dw_interactive_sdk_black_40));
    }

    @Test
    public void everyDrawableLoads() throws Exception {
        each(R.drawable.class, "drawable", id -> assertNotNull(context.getDrawable(id)));
    }

    @Test
    public void everyAnimationLoads() throws Exception {
        each(R.anim.class, "anim", id -> assertNotNull(AnimationUtils.loadAnimation(context, id)));
    }

    @Test
    public void stylesApply() {
        // The index passed to each getter follows the order of this attribute array, so
        // windowBackground is 0 and windowIsTranslucent is 1.
        TypedArray transparent = context.obtainStyledAttributes(R.style.DWTransparent,
                new int[] {android.R.attr.windowBackground, android.R.attr.windowIsTranslucent});
        // The default -1 differs from the expected 0, so a missing background fails rather than
        // passing.
        assertEquals(0, transparent.getColor(0, -1));
        assertTrue(transparent.getBoolean(1, false));
        transparent.recycle();

        TypedArray popup = context.obtainStyledAttributes(R.style.PopupAnimation,
                new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        assertEquals(R.anim.anim_dialog_show, popup.getResourceId(0, 0));
        assertEquals(R.anim.anim_dialog_hide, popup.getResourceId(1, 0));
        popup.recycle();

        // With no style argument, obtainStyledAttributes reads from the current theme, so setTheme
        // must come first; the default true makes a missing windowActionBar fail.
        context.setTheme(R.style.AppBaseTheme);
        TypedArray base = context.obtainStyledAttributes(new int[] {android.R.attr.windowActionBar});
        assertFalse(base.getBoolean(0, true));
        base.recycle();
    }

    @Test
    public void styleablesReadTheirAttributes() {
        // Each value is given as text, as in layout XML, and is decoded by the attribute's
        // declared format.
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.angle, "cw_180")
                .addAttribute(R.attr.repeat_mode, "reverse")
                .addAttribute(R.attr.shape, "radial")
                .addAttribute(R.attr.auto_start, "true")
                .addAttribute(R.attr.base_alpha, "0.25")
                .addAttribute(R.attr.dropoff, "0.5")
                .addAttribute(R.attr.duration, "1200")
                .addAttribute(R.attr.repeat_count, "3")
                .addAttribute(R.attr.fixed_width, "40px")
                .addAttribute(R.attr.relative_height, "0.75")
                .build();
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.ShimmerFrameLayout);
        // The test expects the enum names cw_180, reverse and radial to decode to these integers.
        assertEquals(2, a.getInt(R.styleable.ShimmerFrameLayout_angle, -1));
        assertEquals(2, a.getInt(R.styleable.ShimmerFrameLayout_repeat_mode, -1));
        assertEquals(1, a.getInt(R.styleable.ShimmerFrameLayout_shape, -1));
        assertTrue(a.getBoolean(R.styleable.ShimmerFrameLayout_auto_start, false));
        assertEquals(0.25f, a.getFloat(R.styleable.ShimmerFrameLayout_base_alpha, -1), 0);
        assertEquals(0.5f, a.getFloat(R.styleable.ShimmerFrameLayout_dropoff, -1), 0);
        assertEquals(1200, a.getInt(R.styleable.ShimmerFrameLayout_duration, -1));
        assertEquals(3, a.getInt(R.styleable.ShimmerFrameLayout_repeat_count, -1));
        // A px dimension is not scaled by density, so 40px stays 40.
        assertEquals(40, a.getDimensionPixelSize(R.styleable.ShimmerFrameLayout_fixed_width, -1));
        assertEquals(0.75f, a.getFloat(R.styleable.ShimmerFrameLayout_relative_height, -1), 0);
        // tilt is never set above, so it must report no value.
        assertFalse(a.hasValue(R.styleable.ShimmerFrameLayout_tilt));
        a.recycle();

        set = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.thumb, "@drawable/dw_video_progress_thumb").build();
        TypedArray seekBar = context.obtainStyledAttributes(set, R.styleable.NavSeekBar);
        // The @drawable reference must resolve to the same id as the R constant.
        assertEquals(R.drawable.dw_video_progress_thumb, seekBar.getResourceId(R.styleable.NavSeekBar_thumb, 0));
        assertNotNull(seekBar.getDrawable(R.styleable.NavSeekBar_thumb));
        seekBar.recycle();
    }

    @Test
    public void everyIdIsADistinctIdResource() throws Exception {
        Set<Integer> ids = new HashSet<>();
        // Set.add ignores a value it already holds, so two fields sharing an id leave the set
        // smaller than the returned field count.
        assertEquals(each(R.id.class, "id", ids::add), ids.size());
    }
}
