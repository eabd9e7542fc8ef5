/*
 * Builds a raw Map from exactly five key-value pairs. Each pair is wrapped as an
 * AbstractMap.SimpleEntry in argument order, and the array is passed to EntryMap.fromEntries.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.data;

import java.util.AbstractMap;
import java.util.Map;

public class MapUtils {
    public static Map mapOf(Object key1, Object value1, Object key2, Object value2, Object key3, Object value3, Object key4, Object value4, Object key5, Object value5) {
        Map.Entry[] entrys = new Map.Entry[5];
        entrys[0] = new AbstractMap.SimpleEntry(key1, value1);
        entrys[1] = new AbstractMap.SimpleEntry(key2, value2);
        entrys[2] = new AbstractMap.SimpleEntry(key3, value3);
        entrys[3] = new AbstractMap.SimpleEntry(key4, value4);
        entrys[4] = new AbstractMap.SimpleEntry(key5, value5);

        return EntryMap.fromEntries(entrys);
    }

}
