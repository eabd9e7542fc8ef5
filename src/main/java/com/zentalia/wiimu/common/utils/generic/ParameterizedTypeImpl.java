/*
 * Builds ParameterizedType values by hand, so generic types such as List<Integer> can be described
 * at runtime. The static factory boxes each primitive class argument before storing it, so
 * of(List.class, int.class) yields the arguments [Integer.class]; the public constructor stores
 * its inputs as given. The three getters return the stored fields, including the argument array
 * itself.
 */
package com.zentalia.wiimu.common.utils.generic;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {

    private final Type rawType;
    private final Type ownerType;
    private final Type[] typeArguments;

    public ParameterizedTypeImpl(Type ownerType, Type rawType, Type... typeArguments) {
        this.rawType = rawType;
        this.ownerType = ownerType;
        this.typeArguments = typeArguments;
    }

    /**
     * The owner type is always null here, so the result describes a top-level raw type; each
     * argument is passed through wrapPrimitive into a new array.
     */
    public static ParameterizedType of(Type rawType, Type... typeArguments) {
        Type[] t = new Type[typeArguments.length];
        for (int i = 0; i < t.length; i++) {
            t[i] = wrapPrimitive(typeArguments[i]);
        }
        return new ParameterizedTypeImpl(null, rawType, t);
    }

    // Boxes primitive classes; any other type is returned unchanged.
    private static Type wrapPrimitive(Type type) {
        Type r = type;
        if (isPrimitive2(type)) {
            String name = ((Class<?>) type).getName();
            if ("boolean".equals(name)) r = Boolean.class;
            else if ("char".equals(name)) r = Character.class;
            else if ("byte".equals(name)) r = Byte.class;
            else if ("short".equals(name)) r = Short.class;
            else if ("int".equals(name)) r = Integer.class;
            else if ("float".equals(name)) r = Float.class;
            else if ("long".equals(name)) r = Long.class;
            else if ("double".equals(name)) r = Double.class;
            else if ("void".equals(name)) r = Void.class;
        }
        return r;
    }

    /**
     * True only for Class objects that are primitive (void included); ParameterizedType and other
     * Type kinds are never boxed.
     */
    private static boolean isPrimitive2(Type type) {
        return ((type instanceof Class<?>) && ((Class<?>) type).isPrimitive());
    }

    @Override
    public final Type[] getActualTypeArguments() {
        return this.typeArguments;
    }

    @Override
    public final Type getOwnerType() {
        return this.ownerType;
    }

    @Override
    public final Type getRawType() {
        return this.rawType;
    }

}
