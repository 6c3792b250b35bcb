package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.RTOSConstants;
import com.st.microxplorer.plugins.ip.freertos.util.SharedServices;

/**
 * The queues: Queue Name, Queue Size, Item Size (a C type), Allocation, Buffer Name, Control
 * Block Name.
 */
public class QueueTable extends ObjectTable {
    public QueueTable(FreeRTOS freeRTOS) {
        super(freeRTOS, RTOSConstants.QUEUE_COLUMN_NAMES);
    }

    @Override
    protected String getFirstKey(String argumentName) {
        // The argument name is ignored: there is only one queue key.
        return freeRTOS.getFirstKeyForQueues();
    }

    // the item size in bytes saved after its type
    @Override
    protected String ipEntry(int row) {
        String[] values = rowValues(row);
        // The IP form has seven fields, with the byte size inserted after the type (uint16_t gives
        // 2, char* gives 4, an unknown type gives -1). The argument form keeps six.
        return String.join(",", values[0], values[1], values[2], String.valueOf(SharedServices.computesTypeSize(values[2])),
                values[3], values[4], values[5]);
    }
}
