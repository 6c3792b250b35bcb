/*
 * A four-column object table for counting semaphores, always written under the FreeRTOS object's
 * counting semaphore key.
 */
package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.RTOSConstants;

/**
 * The counting semaphores: Name, Count, Allocation, Control Block Name.
 */
public class CountingSemaphoreTable extends ObjectTable {
    public CountingSemaphoreTable(FreeRTOS freeRTOS) {
        super(freeRTOS, RTOSConstants.COUNTING_SEMAPHORE_COLUMN_NAMES);
    }

    @Override
    protected String getFirstKey(String argumentName) {
        // The argument name is ignored; one key serves every call.
        return freeRTOS.getFirstKeyForCountingSemaphores();
    }
}
