/*
 * Sets up sections for the timer, binary semaphore and counting semaphore tables taken from the
 * FreeRTOS object. setTables runs only once, and the getters return null until it does.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.tables.BinarySemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.CountingSemaphoreTable;
import com.st.microxplorer.plugins.ip.freertos.tables.TimerTable;

/**
 * The timers, the binary semaphores and the counting semaphores.
 */
public class TimersAndSemaphoresTab extends ObjectsTab {
    private TimerTable timerTable = null;
    private BinarySemaphoreTable binarySemaphoreTable = null;
    private CountingSemaphoreTable countingSemaphoreTable = null;

    public TimersAndSemaphoresTab(String title, int index, IP ip, FreeRTOS freeRTOS) {
        super(title, index, ip, freeRTOS);
    }

    public void setTables() {
        // The timer table stands for all three, since they are always set together.
        if (timerTable != null) {
            return;
        }
        timerTable = freeRTOS.getTimerTable();
        binarySemaphoreTable = freeRTOS.getBinarySemaphoreTable();
        countingSemaphoreTable = freeRTOS.getCountingSemaphoreTable();
        addSection("Timers", timerTable, "Timers", () -> {
            String name = timerTable.newName("myTimer");
            // substring(7) drops the seven characters of myTimer, so myTimer01 gets Callback01.
            // The row has seven values, one per timer column.
            return new String[] {name, "Callback" + name.substring(7), "osTimerPeriodic", "Default", "NULL", "Dynamic", "NULL"};
        });
        // BinarySemaphores is not a mutex argument, so BinarySemaphoreTable.getFirstKey takes its
        // default branch.
        addSection("Binary Semaphores", binarySemaphoreTable, "BinarySemaphores",
            () -> new String[] {binarySemaphoreTable.newName("myBinarySem"), "Dynamic", "NULL"});
        // Counting semaphores use the argument name Semaphores and start with a count of 1.
        addSection("Counting Semaphores", countingSemaphoreTable, "Semaphores",
            () -> new String[] {countingSemaphoreTable.newName("myCountingSem"), "1", "Dynamic", "NULL"});
    }

    public TimerTable getTimerTable() {
        return timerTable;
    }

    public BinarySemaphoreTable getBinarySemaphoreTable() {
        return binarySemaphoreTable;
    }

    public CountingSemaphoreTable getCountingSemaphoreTable() {
        return countingSemaphoreTable;
    }
}
