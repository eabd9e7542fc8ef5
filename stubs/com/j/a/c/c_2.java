// Stands in for smbj's EnumWithValue (com.hierynomus.protocol.commons) as the app calls it by its
// minified name com.j.a.c.c_2; hands on to it. a.c(bits, flag) = EnumUtils.isSet(bits, flag).
package com.j.a.c;

import com.hierynomus.protocol.commons.EnumWithValue;

public final class c_2 {

    private c_2() {
    }

    public static final class a {

        private a() {
        }

        /** Whether flag's bit is set in bits. */
        public static <E extends EnumWithValue<?>> boolean c(long bits, E flag) {
            return EnumWithValue.EnumUtils.isSet(bits, flag);
        }
    }
}
