package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;

import java.awt.Component;
import java.util.List;

/**
 * Plain stand-in for the host tool's class: the plug-in of one IP, which the host hands the IP
 * and then drives through these calls.
 */
public abstract class IPUIPlugin {
    protected IP ip;
    protected String mState;

    public void setIp(IP ip) {
        this.ip = ip;
    }

    public String getState() {
        return mState;
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract Component getUI();

    public abstract void setConfigurationState();

    public abstract List<String> getDependencyList();
}
