/*
 * Puts the mutex and recursive mutex tables, both taken from the FreeRTOS object, into two
 * sections of an ObjectsTab. setTables builds them once, and the getters return null until it has
 * run.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;

/**
 * The mutexes and the recursive mutexes.
 */
public class MutexesTab extends ObjectsTab {
    private BinarySemaphoreTable mutexTable = null;
    private BinarySemaphoreTable recursiveMutexTable = null;

    public MutexesTab(String title, int index, IP ip, FreeRTOS freeRTOS) {
        super(title, index, ip, freeRTOS);
    }

    public void setTables() {
        // A second call would add the sections again, so the first table doubles as the done flag.
        if (mutexTable != null) {
            return;
        }
        mutexTable = freeRTOS.getMutexTable();
        recursiveMutexTable = freeRTOS.getRecursiveMutexTable();
        // The argument name selects the key in BinarySemaphoreTable.getFirstKey. A new row takes
        // the first free name, such as myMutex01, with Dynamic allocation and NULL.
        addSection("Mutexes", mutexTable, "Mutexes",
            () -> new String[] {mutexTable.newName("myMutex"), "Dynamic", "NULL"});
        addSection("Recursive Mutexes", recursiveMutexTable, "RecursiveMutexes",
            () -> new String[] {recursiveMutexTable.newName("myRecursiveMutex"), "Dynamic", "NULL"});
    }

    public BinarySemaphoreTable getMutexTable() {
        return mutexTable;
    }

    public BinarySemaphoreTable getRecursiveMutexTable() {
        return recursiveMutexTable;
    }
}
