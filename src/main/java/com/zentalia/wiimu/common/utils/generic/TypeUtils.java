/*
 * Reflection helpers that read the generic arguments a class passes to its superclass, test Type
 * kinds, and build List and Map parameterized types through ParameterizedTypeImpl.of.
 */
package com.zentalia.wiimu.common.utils.generic;

import com.zentalia.wiimu.common.CommonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class TypeUtils {

    /**
     * Returns the first superclass type argument, or cls itself when there is none or reading
     * fails, because any exception is swallowed; for class A extends Base<String> it yields
     * String.class, for a plain class it yields that class.
     */
    public static Type getSuperTypeArgument(Class<?> cls) {
        Type clazz = cls;
        try {
            clazz = getSuperTypeArguments(cls)[0];
        } catch (Exception ignored) {
        }
        return clazz;
    }

    public static Class<?> getSuperTypeClass(Class<?> cls) {
        return CommonUtils.castTo(getSuperTypeArgument(cls), Class.class);
    }

    /**
     * Throws when the generic superclass is not parameterized, for example a class that directly
     * extends Object.
     */
    public static Type[] getSuperTypeArguments(Class<?> clazz) {
        Type type = clazz.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        return ((ParameterizedType) type).getActualTypeArguments();
    }

    public static boolean isParameterized(Type type) {
        return type instanceof ParameterizedType;
    }

    public static boolean isString(Type type) {
        if (!(type instanceof Class)) return false;
        Class<?> cls = ((Class<?>) type);
        return String.class.isAssignableFrom(cls);
    }

    @SuppressWarnings({"rawtypes", })
    public static Type listOf(Class cls) {
        return ParameterizedTypeImpl.of(List.class, cls);
    }

    @SuppressWarnings({"rawtypes", })
    public static Type mapOf(Class keyCls, Class valueCls) {
        return ParameterizedTypeImpl.of(Map.class, keyCls, valueCls);
    }

}
