package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.IP;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the host tool's MCU of the open project: the IPs that the project names,
 * and those of them that are in use (an IP that the user turns off leaves that list).
 */
public class MxMcu {
    private final List<IP> ips = new ArrayList<>();
    private final List<IP> inUseIPs = new ArrayList<>();

    public List<IP> getIPs() {
        return ips;
    }

    public List<IP> getInUseIPs() {
        return inUseIPs;
    }
}
