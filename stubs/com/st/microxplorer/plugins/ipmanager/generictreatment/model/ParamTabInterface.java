package com.st.microxplorer.plugins.ipmanager.generictreatment.model;

/**
 * Plain stand-in for the host tool's interface: what a configuration panel asks of a tab.
 */
public interface ParamTabInterface {
    String getTitle();

    // the tab's position in the panel
    int getIndex();
}
