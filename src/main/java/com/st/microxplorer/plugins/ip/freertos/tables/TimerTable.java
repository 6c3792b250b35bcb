package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.RTOSConstants;

/**
 * The timers: Timer Name, Callback, Type, Code Generation Option, Parameter, Allocation, Control
 * Block Name.
 */
public class TimerTable extends ObjectTable {
    public TimerTable(FreeRTOS freeRTOS) {
        super(freeRTOS, RTOSConstants.TIMER_COLUMN_NAMES);
    }

    @Override
    protected String getFirstKey(String argumentName) {
        // The argument name is ignored: there is only one timer key.
        return freeRTOS.getFirstKeyForTimers();
    }
}
