package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the host tool's class: the parameters of one IP and its configuration
 * state (NOT_USED, CONFIGURED or NOT_CONFIGURED).
 */
public class ParamManager {
    private final IP ip;
    private String configurationState = "NOT_USED";

    public ParamManager(IP ip) {
        this.ip = ip;
    }

    // null when neither the database nor the project has the parameter
    public Parameter getParam(String name) {
        if (ip.getRefParameters().containsKey(name) || ip.getParameterValue(name, null) != null) {
            return new Parameter(ip, name);
        }
        return null;
    }

    // the database parameters, in its order
    public List<Parameter> getParams() {
        List<Parameter> params = new ArrayList<>();
        for (String name : ip.getRefParameters().keySet()) {
            params.add(new Parameter(ip, name));
        }
        return params;
    }

    public void setConfigurationState() {
        if (!MxSystem.getMxMcu().getInUseIPs().contains(ip)) {
            configurationState = "NOT_USED";
            return;
        }
        configurationState = "CONFIGURED";
        for (Map.Entry<String, RefParameter> entry : ip.getRefParameters().entrySet()) {
            RefParameter refParameter = entry.getValue();
            if (refParameter.getMin() == Double.NEGATIVE_INFINITY && refParameter.getMax() == Double.POSITIVE_INFINITY) {
                continue;
            }
            String value = getParam(entry.getKey()).getCurrentValue();
            try {
                double number = value.startsWith("0x") ? Long.parseLong(value.substring(2), 16) : Double.parseDouble(value);
                if (number < refParameter.getMin() || number > refParameter.getMax()) {
                    configurationState = "NOT_CONFIGURED";
                }
            } catch (NumberFormatException e) {
                configurationState = "NOT_CONFIGURED";
            }
        }
    }

    public String getConfigurationState() {
        return configurationState;
    }

    public List<String> fetchSharedComponentsDependency() {
        List<String> dependencies = new ArrayList<>();
        String components = ip.getDatabaseValue("SharedComponents");
        if (components != null) {
            for (String component : components.split(",")) {
                if (!component.trim().isEmpty()) {
                    dependencies.add(component.trim());
                }
            }
        }
        return dependencies;
    }
}
