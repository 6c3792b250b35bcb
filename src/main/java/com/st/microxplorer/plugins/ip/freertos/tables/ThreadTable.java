package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.util.RTOSConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * The tasks: Task Name, Priority (an osPriority name), Stack Size (Words), Entry Function, Code
 * Generation Option, Parameter, Allocation, Buffer Name, Control Block Name.
 */
public class ThreadTable extends ObjectTable {
    public ThreadTable(FreeRTOS freeRTOS) {
        super(freeRTOS, RTOSConstants.THREAD_COLUMN_NAMES);
        // The Priority column is edited from PRIORITY_NAMES, so its cells normally hold those
        // names.
        getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<>(RTOSConstants.PRIORITY_NAMES)));
    }

    // CMSIS-RTOS priority value to its osPriority name; anything else is osPriorityNormal
    public String convertToString(int priority) {
        // For example, 2 gives index 5, osPriorityHigh; 4 gives index 7, out of range, so
        // osPriorityNormal.
        int index = priority - RTOSConstants.LOWEST_PRIORITY;
        if (index < 0 || index >= RTOSConstants.PRIORITY_NAMES.length) {
            return "osPriorityNormal";
        }
        return RTOSConstants.PRIORITY_NAMES[index];
    }

    // osPriority name to its CMSIS-RTOS value; anything else is osPriorityNormal (0)
    public int convertToInteger(String priority) {
        int index = Arrays.asList(RTOSConstants.PRIORITY_NAMES).indexOf(priority);
        // For example, osPriorityHigh is at index 5, which gives 2; an unknown name gives 0.
        return index == -1 ? 0 : index + RTOSConstants.LOWEST_PRIORITY;
    }

    @Override
    protected String getFirstKey(String argumentName) {
        return freeRTOS.getFirstKeyForTasks();
    }

    // the priority saved as its number
    @Override
    protected String ipEntry(int row) {
        String[] values = rowValues(row);
        // The IP form stores the number; for example, osPriorityBelowNormal is saved as -1.
        values[1] = String.valueOf(convertToInteger(values[1]));
        return String.join(",", values);
    }

    // GenFuncDef (1 for the first task with this entry function, else 0) after the entry function
    @Override
    protected String argumentEntry(int row) {
        List<String> values = new ArrayList<>(Arrays.asList(rowValues(row)));
        String genFuncDef = "1";
        // Earlier rows are compared on Entry Function (column 3). For example, two tasks sharing
        // StartSensorTask get 1, then 0.
        for (int previous = 0; previous < row; previous++) {
            if (getModel().getValueAt(previous, 3).equals(values.get(3))) {
                genFuncDef = "0";
            }
        }
        // Inserting at 4 places the flag right after the entry function, giving ten fields, while
        // the priority keeps its name.
        values.add(4, genFuncDef);
        return String.join(",", values);
    }
}
