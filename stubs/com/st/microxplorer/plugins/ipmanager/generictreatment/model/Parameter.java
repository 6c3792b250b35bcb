package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

import com.st.microxplorer.mcu.IP;

/**
 * Plain stand-in for the host tool's class: one parameter of an IP, whose current value is the
 * project value, else the database default; an edit becomes the project value.
 */
public class Parameter {
    private final IP ip;
    private final String name;

    public Parameter(IP ip, String name) {
        this.ip = ip;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCurrentValue() {
        return ip.getParameterValue(name, ip.getParameterDefaultValue(name));
    }

    public void setCurrentValue(String value) {
        ip.setParameterValue(name, value);
    }
}
