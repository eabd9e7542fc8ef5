/*
 * Creates ViewBinding objects by calling the binding class's static inflate(LayoutInflater,
 * ViewGroup, boolean) by reflection. The shorter inflate overloads fill parent with null and
 * attachToParent with false, then take the binding class from TypeUtils.getSuperTypeClass(c);
 * inflate2 uses c itself as the binding class.
 */
package com.zentalia.wiimu.common.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.zentalia.wiimu.common.utils.generic.TypeUtils

object ViewBindingUtils {

    @JvmStatic
    fun <Binding : ViewBinding> inflate(
        c: Class<*>?,
        inflater: LayoutInflater?
    ): Binding = inflate(c, inflater, null)


    @JvmStatic
    fun <Binding : ViewBinding> inflate(
        c: Class<*>?,
        inflater: LayoutInflater?,
        parent: ViewGroup?
    ): Binding = inflate(c, inflater, parent, false)


    @JvmStatic
    fun <Binding : ViewBinding> inflate(
        c: Class<*>?,
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): Binding {
        val bindingClass = TypeUtils.getSuperTypeClass(c)
        return inflateBinding(bindingClass, inflater, parent, attachToParent)
    }


    @JvmStatic
    fun <Binding : ViewBinding> inflate2(
        c: Class<*>?,
        inflater: LayoutInflater?
    ): Binding {
        return inflateBinding(c, inflater, null, false)
    }

    /**
     * 通过反射调用ViewBinding类的静态inflate方法
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <Binding : ViewBinding> inflateBinding(
        bindingClass: Class<*>?,
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): Binding {
        // The null receiver works because inflate is static; a null bindingClass skips the call
        // and reaches the throw below, and a class without this signature makes getMethod throw
        // NoSuchMethodException.
        val bind = bindingClass?.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        )?.invoke(
            null,
            inflater,
            parent,
            attachToParent,
        )
        val binding = bind as? ViewBinding
        if (binding == null) {
            throw NullPointerException("can't find ViewBinding for ${bindingClass?.simpleName}")
        }
        // Generic types are erased, so this cast is not checked here; a wrong Binding shows up as
        // a ClassCastException where the caller uses it.
        return binding as Binding
    }

}
