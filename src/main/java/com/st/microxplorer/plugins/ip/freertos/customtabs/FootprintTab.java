/*
 * Shows the heap figures as label pairs, one row per entry in NAMES, filled by refresh from the
 * FreeRTOS object's getters. refresh runs whenever the tab becomes showing and whenever
 * RtosPanel.updateFootprintStatus calls it. footprintOK is set by that panel method, not by this
 * class.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.HierarchyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The heap scheme, the configured heap, the parts of it that the objects take, and what remains.
 */
public class FootprintTab extends RtosTab {
    // whether the objects fit in the configured heap; shared by every instance
    public static boolean footprintOK = true;

    /**
     * The order must match the values array in refresh index for index, since figures[i] displays
     * values[i].
     */
    private static final String[] NAMES = {"Heap scheme", "Configured heap (configTOTAL_HEAP_SIZE)", "User tasks",
        "User queues", "User timers", "Mutexes and semaphores", "Idle task", "Timer task", "Timer queue",
        "Total heap in use", "Remaining heap"};

    private final FreeRTOS freeRTOS;
    private final JLabel[] figures = new JLabel[NAMES.length];

    public FootprintTab(String title, int index, FreeRTOS freeRTOS) {
        super(title, index, new BorderLayout());
        this.freeRTOS = freeRTOS;
        // Zero rows means as many rows as needed, in two columns: the name, then its figure.
        JPanel grid = new JPanel(new GridLayout(0, 2, 20, 6));
        grid.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        for (int i = 0; i < NAMES.length; i++) {
            figures[i] = new JLabel();
            grid.add(new JLabel(NAMES[i]));
            grid.add(figures[i]);
        }
        add(grid, BorderLayout.NORTH);
        addHierarchyListener(e -> {
            // Refreshes each time the tab becomes visible, for example when it is selected, so the
            // figures follow changes made in other tabs.
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                refresh();
            }
        });
    }

    public void refresh() {
        int configured = freeRTOS.getConfigTotalHeapSize();
        int inUse = freeRTOS.getTotalHeapSizeInUse();
        // Remaining heap is configured minus in use and can be negative: 3072 configured with 3500
        // in use shows -428.
        Object[] values = {freeRTOS.getHeapScheme(), configured, freeRTOS.totalHeapSizeForUserTasks("Dynamic"),
            freeRTOS.totalHeapSizeForUserQueues("Dynamic"), freeRTOS.totalHeapSizeForUserTimers("Dynamic"),
            freeRTOS.totalHeapSizeForMutexesAndSemaphores("Dynamic"), freeRTOS.heapSizeForIdleTask(),
            freeRTOS.heapSizeForTimerTask(), freeRTOS.heapSizeForTimerQueue(), inUse, configured - inUse};
        for (int i = 0; i < values.length; i++) {
            figures[i].setText(String.valueOf(values[i]));
        }
    }
}
