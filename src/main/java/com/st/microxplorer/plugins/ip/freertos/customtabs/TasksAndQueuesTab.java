/*
 * Sets up the task and queue sections from the FreeRTOS object's tables, only once. New task rows
 * are filled with the current configMINIMAL_STACK_SIZE.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.tables.QueueTable;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;

/**
 * The tasks and the queues.
 */
public class TasksAndQueuesTab extends ObjectsTab {
    private final ParamManager paramManager;
    private ThreadTable threadTable = null;
    private QueueTable queueTable = null;

    public TasksAndQueuesTab(String title, int index, ParamManager paramManager, IP ip, FreeRTOS freeRTOS) {
        super(title, index, ip, freeRTOS);
        this.paramManager = paramManager;
    }

    public void setTables() {
        // Guards against adding the sections twice; the getters stay null until this has run.
        if (threadTable != null) {
            return;
        }
        threadTable = freeRTOS.getThreadTable();
        queueTable = freeRTOS.getQueueTable();
        addSection("Tasks", threadTable, "Threads", () -> {
            // as the default task is made
            String name = threadTable.newName("myTask");
            // Read when Add is clicked, so a later change to the parameter only affects tasks
            // added afterwards.
            String stackSize = paramManager.getParam("configMINIMAL_STACK_SIZE").getCurrentValue();
            // Nine values, one per task column. The entry function drops the first two characters
            // of the name, so myTask01 gives StartTask01.
            return new String[] {name, "osPriorityNormal", stackSize, "Start" + name.substring(2), "Default", "NULL", "Dynamic", "NULL", "NULL"};
        });
        addSection("Queues", queueTable, "Queues",
            () -> new String[] {queueTable.newName("myQueue"), "16", "uint16_t", "Dynamic", "NULL", "NULL"});
    }

    public ThreadTable getThreadTable() {
        return threadTable;
    }

    public QueueTable getQueueTable() {
        return queueTable;
    }
}
