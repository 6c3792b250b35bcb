/*
 * Base for the tabs that hold object tables: each addSection call stacks a titled section
 * containing its table and Add and Delete buttons. Add, Delete and cell edits all end in one
 * routine that writes the whole table to the IP and to the code generation argument. For a task
 * table, that routine also lets the FreeRTOS object adjust the maximum priority, and it always
 * updates the footprint status.
 */
package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.plugins.ip.freertos.FreeRTOS;
import com.st.microxplorer.plugins.ip.freertos.tables.ObjectTable;
import com.st.microxplorer.plugins.ip.freertos.tables.ThreadTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;

import org.apache.log4j.Logger;

/**
 * A tab of object tables, one above the other, each with its Add and Delete buttons.
 */
public abstract class ObjectsTab extends RtosTab {
    private static final Logger LOGGER = Logger.getLogger(ObjectsTab.class.getName());

    protected final IP ip;
    protected final FreeRTOS freeRTOS;

    protected ObjectsTab(String title, int index, IP ip, FreeRTOS freeRTOS) {
        // One column with as many rows as there are sections, each of equal height.
        super(title, index, new GridLayout(0, 1));
        this.ip = ip;
        this.freeRTOS = freeRTOS;
    }

    // shows the table; Add appends newRow, and any change is written to the IP and the footprint
    protected void addSection(String title, ObjectTable table, String argumentName, Supplier<String[]> newRow) {
        JPanel section = new JPanel(new BorderLayout());
        section.setBorder(BorderFactory.createTitledBorder(title));
        section.add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton addButton = new JButton("Add");
        JButton deleteButton = new JButton("Delete");
        buttons.add(addButton);
        buttons.add(deleteButton);
        section.add(buttons, BorderLayout.SOUTH);
        add(section);

        Runnable tableChanged = () -> {
            LOGGER.debug(title + " changed");
            // The IP must be a Middleware, or this cast fails.
            table.addVariablesToIp((Middleware) ip, argumentName);
            if (table instanceof ThreadTable) {
                freeRTOS.adjustMaxPriority((ThreadTable) table);
            }
            freeRTOS.updateFootprintStatus();
        };
        addButton.addActionListener(e -> {
            // addRow fires an INSERT event, which the model listener ignores, so tableChanged runs
            // exactly once per click here.
            table.addItem(newRow.get());
            tableChanged.run();
        });
        deleteButton.addActionListener(e -> {
            // Removals fire DELETE events, which the listener also ignores, hence the explicit
            // call.
            table.removeSelectedItems();
            tableChanged.run();
        });
        // cell edits; rows added or removed by the plug-in itself are not edits
        table.getModel().addTableModelListener(e -> {
            // DefaultTableModel.setValueAt fires UPDATE, so each finished cell edit rewrites the
            // whole table.
            if (e.getType() == TableModelEvent.UPDATE) {
                tableChanged.run();
            }
        });
    }
}
