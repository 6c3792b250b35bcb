package com.st.microxplorer.plugins.ip.freertos.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Services shared by the plug-in's classes.
 */
public final class SharedServices {
    // sizes in bytes on a 32-bit Cortex-M
    private static final Map<String, Integer> TYPE_SIZES = new HashMap<>();

    static {
        // Keys use the form computesTypeSize matches against: trimmed, with single spaces.
        for (String type : new String[] {"char", "signed char", "unsigned char", "int8_t", "uint8_t", "bool", "_Bool"}) {
            TYPE_SIZES.put(type, 1);
        }
        for (String type : new String[] {"short", "signed short", "unsigned short", "int16_t", "uint16_t"}) {
            TYPE_SIZES.put(type, 2);
        }
        // On a 32-bit Cortex-M, long and size_t are 4 bytes.
        for (String type : new String[] {"int", "signed", "unsigned", "signed int", "unsigned int", "long", "signed long",
            "unsigned long", "int32_t", "uint32_t", "float", "size_t"}) {
            TYPE_SIZES.put(type, 4);
        }
        for (String type : new String[] {"long long", "signed long long", "unsigned long long", "int64_t", "uint64_t",
            "double", "long double"}) {
            TYPE_SIZES.put(type, 8);
        }
    }

    private SharedServices() {
    }

    // size in bytes of a C type, a pointer included; -1 for a type that is not known
    public static int computesTypeSize(String type) {
        // Runs of whitespace collapse to one space, so " unsigned  short " matches "unsigned
        // short". Any type ending in * is a 4-byte pointer.
        String name = type.trim().replaceAll("\\s+", " ");
        if (name.endsWith("*")) {
            return 4;
        }
        // A typedef or struct name, for example frame_t, is not known.
        return TYPE_SIZES.getOrDefault(name, -1);
    }
}
