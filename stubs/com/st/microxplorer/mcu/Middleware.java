package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.RefConfigFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Plain stand-in for the host tool's class: a middleware IP, with the config files that its
 * database names and whether its values came from a project file.
 */
public class Middleware extends IP {
    private final boolean loadConfig;
    private final List<RefConfigFile> refConfigFiles = new ArrayList<>();

    public Middleware(String name, String instanceName, Properties database, boolean loadConfig) {
        super(name, instanceName, database);
        this.loadConfig = loadConfig;
        String configFile = database.getProperty("ConfigFile");
        if (configFile != null) {
            refConfigFiles.add(new RefConfigFile(configFile, database.getProperty("ConfigFile.Arguments", "").split(",")));
        }
    }

    public boolean isLoadConfig() {
        return loadConfig;
    }

    public List<RefConfigFile> getListOfRefConfigFiles() {
        return refConfigFiles;
    }

    public RefParameter getRefParameter(String parameterName) {
        return getRefParameters().get(parameterName);
    }
}
