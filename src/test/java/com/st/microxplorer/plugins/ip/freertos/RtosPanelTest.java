package com.st.microxplorer.plugins.ip.freertos;

import static com.st.microxplorer.plugins.ip.freertos.TestProject.EXAMPLE;
import static com.st.microxplorer.plugins.ip.freertos.TestProject.argument;
import static com.st.microxplorer.plugins.ip.freertos.TestProject.maxPrioritiesMin;
import static com.st.microxplorer.plugins.ip.freertos.TestProject.open;
import static com.st.microxplorer.plugins.ip.freertos.TestProject.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.st.microxplorer.plugins.ip.freertos.customtabs.FootprintTab;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.Test;

public class RtosPanelTest {
    @Test
    public void getUIGivesTheParametersAndTheFourTabsAndRestoresTheSelectedOne() throws Exception {
        FreeRTOS freeRTOS = open(EXAMPLE);
        RtosPanel panel = (RtosPanel) freeRTOS.getUI();

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < panel.getTabCount(); i++) {
            titles.add(panel.getTitleAt(i));
        }
        // Index 0 is the parameters table and index 4 the heap tab; the third test relies on both
        // positions.
        assertEquals(List.of("Config parameters", "Tasks and Queues", "Timers and Semaphores", "Mutexes", "FreeRTOS Heap Usage"), titles);
        // The example project has four tasks in rows 0 to 3, so the second test's added task lands
        // in row 4.
        assertEquals(4, freeRTOS.getThreadTab().getThreadTable().getRowCount());

        panel.setSelectedIndex(3);
        // A second getUI call must come back with tab 3 still selected.
        assertEquals(3, ((RtosPanel) freeRTOS.getUI()).getSelectedIndex());
    }

    @Test
    public void aTaskAddedInItsTabIsSavedCountedAndTakenBackWhenDeleted() throws Exception {
        FreeRTOS freeRTOS = open(EXAMPLE);
        // Builds the panel whose thread tab the button clicks below act on.
        freeRTOS.getUI();
        // These values are taken before the add so that, after the delete, the asserts can require
        // them back exactly.
        String tasks = value("Tasks01");
        String threads = argument("Threads");
        int heap = freeRTOS.getTotalHeapSizeInUse();

        buttons(freeRTOS.getThreadTab(), "Add").get(0).doClick();
        // The new task is appended after a ";" separator. The saved entry holds priority 0, while
        // the generator argument holds osPriorityNormal and an extra field of 1.
        assertEquals(tasks + ";myTask01,0,128,StartTask01,Default,NULL,Dynamic,NULL,NULL", value("Tasks01"));
        assertEquals(threads + ";myTask01,osPriorityNormal,128,StartTask01,1,Default,NULL,Dynamic,NULL,NULL", argument("Threads"));
        // The heap grows by 120 + 128 × 4 = 632 bytes.
        assertEquals(heap + 120 + 128 * 4, freeRTOS.getTotalHeapSizeInUse());

        ThreadTable table = freeRTOS.getThreadTab().getThreadTable();
        // Column 1 is the priority. Making the row-4 task realtime raises the configMAX_PRIORITIES
        // minimum to 7, and deleting it brings the minimum back to 6.
        table.setValueAt("osPriorityRealtime", 4, 1);
        assertEquals(7, maxPrioritiesMin(), 0);

        // Delete acts on the selected row, so row 4 is selected first.
        table.setRowSelectionInterval(4, 4);
        buttons(freeRTOS.getThreadTab(), "Delete").get(0).doClick();
        assertEquals(tasks, value("Tasks01"));
        assertEquals(threads, argument("Threads"));
        assertEquals(heap, freeRTOS.getTotalHeapSizeInUse());
        assertEquals(6, maxPrioritiesMin(), 0);
    }

    @Test
    public void parameterEditsChangeTheTcbAndTheHeapStatus() throws Exception {
        // With null, the project holds FREERTOS alone with its database defaults.
        FreeRTOS freeRTOS = open(null);
        RtosPanel panel = (RtosPanel) freeRTOS.getUI();
        // Tab 0 is a scroll pane whose view is the parameters table.
        JTable parameters = (JTable) ((JScrollPane) panel.getComponentAt(0)).getViewport().getView();
        int heap = freeRTOS.getTotalHeapSizeInUse();

        parameters.setValueAt("Disabled", row(parameters, "configUSE_MUTEXES"), 1);
        // defaultTask, the idle task and the timer task
        assertEquals(heap - 3 * 8, freeRTOS.getTotalHeapSizeInUse());
        assertEquals(0, freeRTOS.getParameterValue("configUSE_MUTEXES"));
        // The heap tab shows the information icon while the heap in use fits.
        assertSame(UIManager.getIcon("OptionPane.informationIcon"), panel.getIconAt(4));

        // A total heap 100 bytes below what is in use makes the static footprint flag false and
        // gives the heap tab the error icon.
        parameters.setValueAt(String.valueOf(heap - 100), row(parameters, "configTOTAL_HEAP_SIZE"), 1);
        assertFalse(FootprintTab.footprintOK);
        assertSame(UIManager.getIcon("OptionPane.errorIcon"), panel.getIconAt(4));
    }

    /**
     * Column 0 holds the parameter names. Returns the first matching row, or -1 when no name
     * matches.
     */
    private static int row(JTable table, String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (name.equals(table.getValueAt(row, 0))) {
                return row;
            }
        }
        return -1;
    }

    /**
     * Searches depth first through the whole tree and keeps matches in component order. A JButton
     * whose text differs is still searched as a Container.
     */
    private static List<JButton> buttons(Container container, String text) {
        List<JButton> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && text.equals(((JButton) component).getText())) {
                found.add((JButton) component);
            } else if (component instanceof Container) {
                found.addAll(buttons((Container) component, text));
            }
        }
        return found;
    }
}
