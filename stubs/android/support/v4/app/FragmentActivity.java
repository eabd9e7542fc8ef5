// Stands in for the support library's android.support.v4.app.FragmentActivity, which Glide 3.7.0
// names in Glide.with(FragmentActivity) and checks with instanceof in Glide.with(Context). The
// served support-fragment AAR brings support-compat, whose android.support.v4.* classes overlap
// AndroidX's, so only the type is given: the app's activities are AndroidX ones, which Glide
// then serves through its Activity path.
package android.support.v4.app;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
