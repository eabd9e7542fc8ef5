// Stands in for the Kotlin Android Extensions' synthetic views of layout frag_menu_content_search
// (kotlinx.android.synthetic), which current Kotlin no longer generates: the views that
// FragMenuContentSearch uses, as findViewById on the fragment's view gives them.
@file:JvmName("FragMenuContentSearchViews")

package kotlinx.android.synthetic.main.frag_menu_content_search

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.vifa.home.R

val Fragment.tv_title: TextView?
    get() = view?.findViewById<TextView>(R.id.tv_title)

val Fragment.et_input: EditText
    get() = requireView().findViewById<EditText>(R.id.et_input)!!

val Fragment.vback_rl: View
    get() = requireView().findViewById<View>(R.id.vback_rl)!!

val Fragment.tv_search: View
    get() = requireView().findViewById<View>(R.id.tv_search)!!

val Fragment.rl_search: View
    get() = requireView().findViewById<View>(R.id.rl_search)!!

val Fragment.cl_search: View
    get() = requireView().findViewById<View>(R.id.cl_search)!!

val Fragment.et_search_bar: View
    get() = requireView().findViewById<View>(R.id.et_search_bar)!!

val Fragment.btn_back: View
    get() = requireView().findViewById<View>(R.id.btn_back)!!

val Fragment.tabLayout: TabLayout?
    get() = view?.findViewById<TabLayout>(R.id.tabLayout)
