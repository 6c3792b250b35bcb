package com.st.microxplorer.plugins.ip.freertos.util;

/**
 * Column names of the object tables, and the CMSIS-RTOS priorities from osPriorityIdle (-3) to
 * osPriorityRealtime (3).
 */
public final class RTOSConstants {
    /**
     * Each array's order is the column order of its table, of the rows the tabs add, and of the
     * entries written out.
     */
    public static final String[] THREAD_COLUMN_NAMES = {"Task Name", "Priority", "Stack Size (Words)",
        "Entry Function", "Code Generation Option", "Parameter", "Allocation", "Buffer Name", "Control Block Name"};
    public static final String[] QUEUE_COLUMN_NAMES = {"Queue Name", "Queue Size", "Item Size",
        "Allocation", "Buffer Name", "Control Block Name"};
    public static final String[] TIMER_COLUMN_NAMES = {"Timer Name", "Callback", "Type",
        "Code Generation Option", "Parameter", "Allocation", "Control Block Name"};
    public static final String[] MUTEX_COLUMN_NAMES = {"Mutex Name", "Allocation", "Control Block Name"};
    public static final String[] BINARY_SEMAPHORE_COLUMN_NAMES = {"Semaphore Name", "Allocation", "Control Block Name"};
    public static final String[] COUNTING_SEMAPHORE_COLUMN_NAMES = {"Semaphore Name", "Count", "Allocation", "Control Block Name"};

    /**
     * The value of a name is its index plus LOWEST_PRIORITY: osPriorityNormal at index 3 is 0, and
     * osPriorityRealtime at index 6 is 3.
     */
    public static final String[] PRIORITY_NAMES = {"osPriorityIdle", "osPriorityLow", "osPriorityBelowNormal",
        "osPriorityNormal", "osPriorityAboveNormal", "osPriorityHigh", "osPriorityRealtime"};
    // CMSIS-RTOS value of PRIORITY_NAMES[0]
    public static final int LOWEST_PRIORITY = -3;

    /**
     * Holds constants only; it is never instantiated.
     */
    private RTOSConstants() {
    }
}
