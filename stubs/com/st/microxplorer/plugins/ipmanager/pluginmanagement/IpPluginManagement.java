package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the host tool's class: the plug-ins registered for the IP names that they
 * match.
 */
public class IpPluginManagement {
    private static final Map<String, Class<?>> VIEWS = new LinkedHashMap<>();

    public static void registerViewForDebug(Class<?> viewClass, String ipMatch) {
        VIEWS.put(ipMatch, viewClass);
    }

    // a new plug-in registered for the IP's name, or null
    public static IPUIPlugin createPlugin(IP ip) throws ReflectiveOperationException {
        for (Map.Entry<String, Class<?>> view : VIEWS.entrySet()) {
            if (ip.getName().matches(view.getKey())) {
                return (IPUIPlugin) view.getValue().getDeclaredConstructor().newInstance();
            }
        }
        return null;
    }
}
