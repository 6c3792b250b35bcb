package com.st.microxplorer.maingui;

import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Plain stand-in for the host tool: its part of a plug-in's life and no more. It opens a project
 * file (properties: "IPs" lists the IPs in use, "Define.NAME" the user defines, "IPNAME.key" the
 * IPs' values), builds each IP from its database file, creates the registered plug-in, enables it
 * and shows its UI in a window; when the window closes it prints what the project would keep.
 */
public class MicroXplorer {
    public static final String DATABASE_DIR = "stubs/db";

    /**
     * Opens the project (null: a new project with FREERTOS alone) with the IPs' database files of
     * databaseDir, and returns the plug-in created, handed its IP, enabled and configured.
     */
    public static IPUIPlugin openProject(String projectFile, String databaseDir) throws IOException, ReflectiveOperationException {
        Properties project = new Properties();
        if (projectFile != null) {
            try (Reader reader = new FileReader(projectFile)) {
                project.load(reader);
            }
        } else {
            project.setProperty("IPs", "FREERTOS");
        }

        MxSystem.getMxSystem().getDefines().clear();
        MxSystem.getMxSystem().getDefines().putAll(valuesUnder(project, "Define."));

        MxSystem.getMxMcu().getIPs().clear();
        MxSystem.getMxMcu().getInUseIPs().clear();
        IPUIPlugin plugin = null;
        IP pluginIp = null;
        for (String name : project.getProperty("IPs").split(",")) {
            name = name.trim();
            Properties database = new Properties();
            try (Reader reader = new FileReader(databaseDir + "/" + name + ".properties")) {
                database.load(reader);
            }
            Map<String, String> values = valuesUnder(project, name + ".");
            IP ip = "Middleware".equals(database.getProperty("Type"))
                    ? new Middleware(name, name, database, !values.isEmpty())
                    : new IP(name, name, database);
            values.forEach(ip::setParameterValue);
            MxSystem.getMxMcu().getIPs().add(ip);
            MxSystem.getMxMcu().getInUseIPs().add(ip);
            if (plugin == null) {
                plugin = IpPluginManagement.createPlugin(ip);
                pluginIp = ip;
            }
        }

        if (plugin != null) {
            plugin.setIp(pluginIp);
            plugin.onEnable();
            plugin.setConfigurationState();
        }
        return plugin;
    }

    // the project's values whose keys start with prefix, keyed by the rest
    private static Map<String, String> valuesUnder(Properties project, String prefix) {
        Map<String, String> values = new TreeMap<>();
        for (String key : project.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                values.put(key.substring(prefix.length()), project.getProperty(key));
            }
        }
        return values;
    }

    public static void main(String[] args) {
        IPUIPlugin plugin;
        try {
            plugin = openProject(args.length > 0 ? args[0] : null, DATABASE_DIR);
        } catch (IOException | ReflectiveOperationException e) {
            System.err.println("Cannot open the project: " + e);
            return;
        }
        if (plugin == null) {
            System.err.println("No plug-in is registered for the project's IPs");
            return;
        }
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("FREERTOS configuration");
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.add(plugin.getUI());
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    printProject(plugin);
                }
            });
            frame.setSize(1000, 650);
            frame.setVisible(true);
        });
    }

    private static void printProject(IPUIPlugin plugin) {
        plugin.setConfigurationState();
        System.out.println("Configuration state: " + plugin.getState());
        System.out.println("Dependencies: " + plugin.getDependencyList());
        for (IP ip : MxSystem.getMxMcu().getIPs()) {
            if (ip instanceof Middleware) {
                for (RefConfigFile file : ((Middleware) ip).getListOfRefConfigFiles()) {
                    for (Argument argument : file.getArguments()) {
                        System.out.println("Argument " + file.getName() + " " + argument.getName() + "=" + argument.getArgumentValue());
                    }
                }
            }
        }
        for (IP ip : MxSystem.getMxMcu().getIPs()) {
            new TreeMap<>(ip.getParameterValues()).forEach((key, value) -> System.out.println(ip.getName() + "." + key + "=" + value));
        }
    }
}
