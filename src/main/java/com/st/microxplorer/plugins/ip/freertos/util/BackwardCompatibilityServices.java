package com.st.microxplorer.plugins.ip.freertos.util;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;

/**
 * Tells whether the host's database for the project's FREERTOS IP is one that the plug-in's
 * added tabs and object tables are made for: an older database declares no FirstAddedTab.
 */
public final class BackwardCompatibilityServices {
    private BackwardCompatibilityServices() {
    }

    public static boolean databaseCompatibleWithGUI() {
        // The first IP whose name starts with FREERTOS decides; a null default for FirstAddedTab
        // marks the older database.
        for (IP ip : MxSystem.getMxMcu().getIPs()) {
            if (ip.getName().startsWith("FREERTOS")) {
                return ip.getParameterDefaultValue("FirstAddedTab") != null;
            }
        }
        // With no FREERTOS IP, the database is reported as not compatible.
        return false;
    }
}
