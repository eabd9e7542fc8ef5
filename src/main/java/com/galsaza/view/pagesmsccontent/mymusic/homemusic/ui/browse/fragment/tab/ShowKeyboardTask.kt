/*
 * Runnable that opens the soft keyboard on the binding's search bar; the binding must be non-null.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab

import com.galsaza.databinding.FragmentNasSearchBinding

internal class ShowKeyboardTask(private val binding: FragmentNasSearchBinding?) : Runnable {
    override fun run() {
        binding!!.searchBar.showSoftInput()
    }
}
