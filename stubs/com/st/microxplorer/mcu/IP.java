package com.st.microxplorer.mcu;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Plain stand-in for the host tool's class: an IP of the project, built from its database file
 * (its parameters, in the order that the database lists them) and holding its project values.
 */
public class IP {
    private final String name;
    private final String instanceName;
    private final Properties database;
    private final Map<String, RefParameter> refParameters = new LinkedHashMap<>();
    private final Map<String, String> parameterValues = new LinkedHashMap<>();

    public IP(String name, String instanceName, Properties database) {
        this.name = name;
        this.instanceName = instanceName;
        this.database = database;
        for (String parameter : database.getProperty("Parameters", "").split(",")) {
            parameter = parameter.trim();
            if (!parameter.isEmpty()) {
                refParameters.put(parameter, new RefParameter(database.getProperty(parameter),
                        database.getProperty(parameter + ".Min"), database.getProperty(parameter + ".Max")));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getInstanceName() {
        return instanceName;
    }

    // a value of the database file that is not a parameter (config file, shared components...)
    public String getDatabaseValue(String key) {
        return database.getProperty(key);
    }

    public Map<String, RefParameter> getRefParameters() {
        return refParameters;
    }

    // project values, as the project file saves them
    public Map<String, String> getParameterValues() {
        return parameterValues;
    }

    public String getParameterValue(String parameterName, String defaultValue) {
        return parameterValues.getOrDefault(parameterName, defaultValue);
    }

    public void setParameterValue(String parameterName, String value) {
        parameterValues.put(parameterName, value);
    }

    public String getParameterDefaultValue(String parameterName) {
        RefParameter refParameter = refParameters.get(parameterName);
        return refParameter == null ? null : refParameter.getDefaultValue();
    }
}
