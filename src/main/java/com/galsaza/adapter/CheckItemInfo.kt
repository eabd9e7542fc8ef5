/*
 * Pairs a display label and a name with a mutable checked flag.
 */
package com.galsaza.adapter

class CheckItemInfo(
    val showname: String,
    val name: String,
    var isChecked: Boolean
) {
    override fun toString(): String {
        return "showname=$showname name=$name isChecked=$isChecked"
    }
}
