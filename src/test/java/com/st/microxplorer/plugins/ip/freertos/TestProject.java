package com.st.microxplorer.plugins.ip.freertos;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

/**
 * Opens a project in the host stand-in, as FreeRTOS.main does before the window, and reads what
 * the host would keep.
 */
final class TestProject {
    static final String EXAMPLE = "stubs/example.ioc";

    private TestProject() {
    }

    static FreeRTOS open(String project) throws Exception {
        return open(project, MicroXplorer.DATABASE_DIR);
    }

    static FreeRTOS open(String project, String databaseDir) throws Exception {
        // Registering again on each open only replaces the entry under the same key.
        IpPluginManagement.registerViewForDebug(FreeRTOS.class, "FREERTOS.*");
        return (FreeRTOS) MicroXplorer.openProject(project, databaseDir);
    }

    static IP ip(String name) {
        // Throws NoSuchElementException when no IP of the project has that name.
        return MxSystem.getMxMcu().getIPs().stream().filter(ip -> ip.getName().equals(name)).findFirst().get();
    }

    static String value(String key) {
        return ip("FREERTOS").getParameterValue(key, null);
    }

    static String argument(String name) {
        // Returns the first argument with that name across all config files, or null if there is
        // none.
        for (RefConfigFile file : ((Middleware) ip("FREERTOS")).getListOfRefConfigFiles()) {
            for (Argument argument : file.getArguments()) {
                if (argument.getName().equals(name)) {
                    return argument.getArgumentValue();
                }
            }
        }
        return null;
    }

    static double maxPrioritiesMin() {
        // Infinite when the database sets no minimum.
        return ((Middleware) ip("FREERTOS")).getRefParameter("configMAX_PRIORITIES").getMin();
    }
}
