// Stands in for androidx.viewbinding.ViewBinding as some binding classes name it by its minified
// name c.q.a; it is that interface (androidx.databinding:viewbinding).
package c.q;

import androidx.viewbinding.ViewBinding;

public interface a extends ViewBinding {
}
