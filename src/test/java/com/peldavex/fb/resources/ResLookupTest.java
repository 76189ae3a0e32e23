/*
 * Calls every static lookup of the five resource-lookup classes with the app context. Each must
 * give a nonzero id of the expected type that actually loads. The list-item layout must then hold
 * both reply views.
 */
package com.peldavex.fb.resources;

import static org.junit.Assert.*;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class ResLookupTest {

    @Test
    public void everyLookupReturnsAnExistingResource() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        Class<?>[] classes = {LayoutRes.class, ViewIdRes.class, DrawableRes.class, SlideAnimRes.class, StringRes.class};
        // Paired with classes by index, so a class added to one array needs its type at the same
        // place in the other.
        String[] types = {"layout", "id", "drawable", "anim", "string"};
        for (int i = 0; i < classes.length; i++) {
            for (Method m : classes[i].getDeclaredMethods()) {
                if (!Modifier.isStatic(m.getModifiers())) continue;
                // Every static method must take a single Context and return an int, or invoke or
                // the cast throws.
                int id = (Integer) m.invoke(null, context);
                String where = classes[i].getSimpleName() + "." + m.getName();
                assertNotEquals(where, 0, id);
                assertEquals(where, types[i], res.getResourceTypeName(id));
                // ids have no case: only their type is checked, and two of them are looked up in
                // the layout below.
                switch (types[i]) {
                    case "layout": assertNotNull(where, LayoutInflater.from(context).inflate(id, null)); break;
                    case "drawable": assertNotNull(where, context.getDrawable(id)); break;
                    // An animation whose duration is 0 fails here.
                    case "anim": assertTrue(where, AnimationUtils.loadAnimation(context, id).getDuration() > 0); break;
                    case "string": assertFalse(where, context.getString(id).isEmpty()); break;
                }
            }
        }
        // The list item holds both reply bubbles.
        View item = LayoutInflater.from(context).inflate(LayoutRes.getListItem(context), null);
        assertNotNull(item.findViewById(ViewIdRes.getReplyContentLeft(context)));
        assertNotNull(item.findViewById(ViewIdRes.getReplyContentRight(context)));
    }
}
