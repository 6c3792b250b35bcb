package com.st.microxplorer.plugins.ip.freertos.tables;

import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * A table of FreeRTOS objects, one String a cell, that writes itself to the IP and to the code
 * generation arguments.
 */
public abstract class ObjectTable extends JTable {
    private static final Logger LOGGER = Logger.getLogger(ObjectTable.class.getName());

    protected final FreeRTOS freeRTOS;

    protected ObjectTable(FreeRTOS freeRTOS, String[] columnNames) {
        // The casts to DefaultTableModel below rely on this model staying in place.
        super(new DefaultTableModel(columnNames, 0));
        this.freeRTOS = freeRTOS;
    }

    // one value a column
    public void addItem(String... values) {
        ((DefaultTableModel) getModel()).addRow(values);
    }

    /**
     * Clearing all rows fires a DELETE event, not an UPDATE.
     */
    public void removeAlItems() {
        ((DefaultTableModel) getModel()).setRowCount(0);
    }

    public void removeSelectedItems() {
        // Editing is cancelled first, so the editor is not left on a removed or shifted row; the
        // value being typed is dropped.
        if (isEditing()) {
            getCellEditor().cancelCellEditing();
        }
        int[] rows = getSelectedRows();
        // Rows are removed from the highest index down, so each removal leaves the indexes still
        // to remove unchanged.
        for (int i = rows.length - 1; i >= 0; i--) {
            ((DefaultTableModel) getModel()).removeRow(rows[i]);
        }
    }

    // prefix followed by the first two-digit number that no row's name has
    public String newName(String prefix) {
        Set<Object> names = new HashSet<>();
        for (int row = 0; row < getModel().getRowCount(); row++) {
            names.add(getModel().getValueAt(row, 0));
        }
        int number = 1;
        // For example, with myTask01 and myTask03 present, the result is myTask02. From 100 on,
        // the number takes three digits.
        while (names.contains(String.format("%s%02d", prefix, number))) {
            number++;
        }
        return String.format("%s%02d", prefix, number);
    }

    // writes the table as the IP value under its first key and as the code generation argument
    public void addVariablesToIp(Middleware mwIp, String argumentName) {
        List<String> ipEntries = new ArrayList<>();
        List<String> argumentEntries = new ArrayList<>();
        for (int row = 0; row < getModel().getRowCount(); row++) {
            ipEntries.add(ipEntry(row));
            argumentEntries.add(argumentEntry(row));
        }
        // An empty table writes an empty string under the key and as the argument.
        String key = getFirstKey(argumentName);
        LOGGER.debug("addVariablesToIp " + key + " / " + argumentName);
        mwIp.setParameterValue(key, String.join(";", ipEntries));
        freeRTOS.updateArguments(mwIp, argumentName, String.join(";", argumentEntries));
    }

    protected abstract String getFirstKey(String argumentName);

    protected String[] rowValues(int row) {
        String[] values = new String[getModel().getColumnCount()];
        for (int column = 0; column < values.length; column++) {
            // Every cell must hold a String or this cast throws. A null cell is joined as "null",
            // while an empty one gives an empty field.
            values[column] = (String) getModel().getValueAt(row, column);
        }
        return values;
    }

    // the row as define<Kind> reads it back: its columns in order
    protected String ipEntry(int row) {
        return String.join(",", rowValues(row));
    }

    /**
     * By default this is the same as ipEntry; subclasses change one form without the other.
     */
    protected String argumentEntry(int row) {
        return String.join(",", rowValues(row));
    }
}
