package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

/**
 * Plain stand-in for the host tool's interface of button state constants; the plug-in uses none.
 */
public interface ButtonStateConstants {
}
