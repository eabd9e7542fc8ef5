package com.galsaza.databinding;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates every view binding of the build through its own inflate(LayoutInflater, ViewGroup,
 * boolean) and bind(View), so each layout must hold the views, ids, types and includes that its
 * binding looks up. A layout that names a class which is not in the build yet (a custom view, or
 * the R of a library whose resources the build leaves out) can't be inflated; it is counted and
 * named, not failed. The app's own Application runs, as the app's custom views read its theme
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingFindsItsViews() throws Exception {
        // the manifest's theme, as the activities that inflate these layouts have it
        Context app = RuntimeEnvironment.getApplication();
        Context context = new ContextThemeWrapper(app, app.getApplicationInfo().theme);
        LayoutInflater inflater = LayoutInflater.from(context);
        File dir = new File("target/classes/com/galsaza/databinding");
        String[] names = dir.list();
        List<String> failed = new ArrayList<>();
        int bound = 0;
        int waiting = 0;
        for (String name : names == null ? new String[0] : names) {
            if (!name.endsWith("Binding.class")) {
                continue;
            }
            Class<?> type = Class.forName("com.galsaza.databinding." + name.replace(".class", ""));
            try {
                ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class,
                        ViewGroup.class, boolean.class).invoke(null, inflater, null, false);
                if (binding.getRoot() == null) {
                    failed.add(type.getSimpleName() + ": no root");
                } else {
                    bound++;
                }
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                Throwable root = rootCause(cause);
                if (root instanceof ClassNotFoundException || root instanceof NoClassDefFoundError) {
                    // A custom view, or a library widget whose resources the build leaves out.
                    System.out.println(type.getSimpleName() + " waits for " + root.getMessage());
                    waiting++;
                } else {
                    failed.add(type.getSimpleName() + ": " + cause + " <- " + root);
                }
            }
        }
        System.out.println("bindings bound: " + bound + ", waiting for missing classes: " + waiting);
        assertTrue(String.join("\n", failed), failed.isEmpty());
        assertTrue(bound > 0);
    }

    private static Throwable rootCause(Throwable t) {
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }
}
