// Stands in for the support library's android.support.v4.app.Fragment, which Glide 3.7.0 names
// in Glide.with(Fragment) (see FragmentActivity beside it): only the type is given; the app's
// fragments are AndroidX ones.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
