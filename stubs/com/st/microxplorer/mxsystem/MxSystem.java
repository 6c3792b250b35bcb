package com.st.microxplorer.mxsystem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the host tool's class: the open project's user defines and MCU.
 */
public class MxSystem {
    private static final MxSystem MX_SYSTEM = new MxSystem();
    private static final MxMcu MX_MCU = new MxMcu();

    private final Map<String, String> defines = new LinkedHashMap<>();

    public static MxSystem getMxSystem() {
        return MX_SYSTEM;
    }

    public static MxMcu getMxMcu() {
        return MX_MCU;
    }

    public Map<String, String> getDefines() {
        return defines;
    }
}
