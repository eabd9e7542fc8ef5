/*
 * Turns two drawable keys into a StateListDrawable, looking each key up by name in a given
 * resource package and falling back to the held context's resources and package when those
 * arguments are null. One process-wide instance holds the context, created on the first
 * getInstance call; forActivity hands back that same instance. createStateDrawable does all the
 * building; createStateListDrawable and createSelector forward to it unchanged, while the colour
 * overload builds against the app's own package and then tints the whole list.
 */
package com.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds two-state backgrounds from a skin's drawables: the pressed (and selected, focused)
 * state draws the second key's drawable, the rest the first key's.
 */
public class SkinStateDrawables {

    /**
     * Created lazily on the first getInstance call and then reused; the context passed on that
     * first call is the one every later build uses.
     */
    private static SkinStateDrawables instance;

    private final Context context;

    private SkinStateDrawables(Context context) {
        // The application context is kept when there is one, because this instance lives for the
        // whole process; a context that reports no application context is kept as given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that two threads making the first call at the same time can't each create an
     * instance.
     */
    public static synchronized SkinStateDrawables getInstance(Context context) {
        if (instance == null) {
            instance = new SkinStateDrawables(context);
        }
        return instance;
    }

    /**
     * Returns the shared instance, so the context passed here only matters if this is the very
     * first call.
     */
    public static SkinStateDrawables forActivity(Context context) {
        return getInstance(context);
    }

    /** Null when neither key names a drawable in the skin package. */
    public StateListDrawable createStateDrawable(Resources res, String skinPackage, String normalKey, String pressedKey) {
        // Each key is resolved on its own; a null, empty or unknown key gives null rather than
        // throwing, and a list is still built from whichever key was found.
        Drawable normal = load(res, skinPackage, normalKey);
        Drawable pressed = load(res, skinPackage, pressedKey);
        if (normal == null && pressed == null) {
            return null;
        }
        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first state set that matches the view's state, so the
        // pressed, selected and focused entries must be added before the empty catch-all set
        // below.
        if (pressed != null) {
            sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
            sld.addState(new int[]{android.R.attr.state_selected}, pressed);
            sld.addState(new int[]{android.R.attr.state_focused}, pressed);
        }
        // The empty state set matches every state. When only the pressed key exists its drawable
        // is used for all states; for example, an unknown normalKey with a found pressedKey makes
        // the view always draw the pressed image.
        sld.addState(new int[]{}, normal != null ? normal : pressed);
        return sld;
    }

    public StateListDrawable createStateListDrawable(Resources res, String skinPackage, String normalKey, String pressedKey) {
        return createStateDrawable(res, skinPackage, normalKey, pressedKey);
    }

    /** Both states tinted with the colour. */
    public StateListDrawable createStateListDrawable(Resources res, int color, String normalKey, String pressedKey) {
        // This form always looks the keys up in the app's own package, never in another skin
        // package.
        StateListDrawable sld = createStateDrawable(res, context.getPackageName(), normalKey, pressedKey);
        if (sld != null) {
            // mutate() gives the list its own state first, so the single tint colour, applied to
            // every state, does not reach other drawables made from the same resources.
            sld.mutate().setTint(color);
        }
        return sld;
    }

    public StateListDrawable createSelector(Resources res, String skinPackage, String normalKey, String pressedKey) {
        return createStateDrawable(res, skinPackage, normalKey, pressedKey);
    }

    private Drawable load(Resources res, String skinPackage, String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        // A null Resources falls back to the held context's resources and a null package to the
        // app's package name, so callers can pass nulls for the defaults.
        Resources r = res != null ? res : context.getResources();
        String pkg = skinPackage != null ? skinPackage : context.getPackageName();
        int id = r.getIdentifier(key, "drawable", pkg);
        if (id == 0) {
            // A mipmap of that name is tried only when no drawable carries it, so a drawable wins
            // when both exist.
            id = r.getIdentifier(key, "mipmap", pkg);
        }
        if (id == 0) {
            return null;
        }
        try {
            // mutate() detaches each loaded drawable's state, so tinting or changing one built
            // list leaves other users of the same resource unchanged.
            return r.getDrawable(id, null).mutate();
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
