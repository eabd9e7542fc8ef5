// Stands in for the Kotlin Android Extensions' synthetic views of layout frag_search_all_result
// (kotlinx.android.synthetic), which current Kotlin no longer generates: the views that
// FragSearchAllResult uses, as findViewById on the fragment's view gives them.
@file:JvmName("FragSearchAllResultViews")

package kotlinx.android.synthetic.main.frag_search_all_result

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vifa.home.R

val Fragment.tv_title: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_title)!!

val Fragment.recyclerView: RecyclerView
    get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!

val Fragment.f_back: View
    get() = requireView().findViewById<View>(R.id.f_back)!!
