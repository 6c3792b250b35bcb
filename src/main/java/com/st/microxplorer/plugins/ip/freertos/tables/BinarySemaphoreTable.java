package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;

/**
 * The mutexes, the recursive mutexes or the binary semaphores: Name, Allocation, Control Block
 * Name; which of them is told by the argument name.
 */
public class BinarySemaphoreTable extends ObjectTable {
    public BinarySemaphoreTable(FreeRTOS freeRTOS, String[] columnNames) {
        super(freeRTOS, columnNames);
    }

    @Override
    protected String getFirstKey(String argumentName) {
        // One class serves three object kinds. The argument name picks the key, and any name other
        // than the two mutex names, such as BinarySemaphores, gets the binary semaphore key.
        switch (argumentName) {
            case "Mutexes":
                return freeRTOS.getFirstKeyForMutexes();
            case "RecursiveMutexes":
                return freeRTOS.getFirstKeyForRecursiveMutexes();
            default:
                return freeRTOS.getFirstKeyForBinarySemaphores();
        }
    }
}
