// Stands in for androidx.core.view.ViewGroupKt as the app calls it by its minified name
// c.h.m.z; hands on to it. a(group, index) = ViewGroup.get(index), the child at index.
package c.h.m;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;

public final class z {

    private z() {
    }

    public static View a(ViewGroup group, int index) {
        return ViewGroupKt.get(group, index);
    }
}
