/*
 * Shows the FREERTOS configuration parameters as an editable two-column table in the first tab,
 * followed by the tabs the plug-in adds. An edit reaches the model's setValueAt and is turned back
 * into the parameter's stored form. It is saved with setCurrentValue, and updateFootprintStatus
 * then recomputes the shared FootprintTab.footprintOK flag, refreshes the footprint tab and sets
 * its tab icon. Two static fields carry the selected tab over when a new panel replaces the last
 * one, so restoreTheSelectedTab is meant to be called once the tabs are in place. The heap getters
 * read the values as the table shows them.
 */
package com.st.microxplorer.plugins.ip.freertos;

import com.st.microxplorer.plugins.ip.freertos.customtabs.FootprintTab;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

/**
 * The plug-in's panel: a first tab with the FREERTOS configuration parameters, edited in place,
 * then the tabs that the plug-in adds.
 */
public class RtosPanel extends JTabbedPane {
    private static final Logger LOGGER = Logger.getLogger(RtosPanel.class.getName());
    /**
     * These are the display forms of a configUSE_ parameter: the stored value "1" shows as Enabled
     * and any other value shows as Disabled.
     */
    private static final String ENABLED = "Enabled";
    private static final String DISABLED = "Disabled";

    // the tab selected in the last panel, which loses its tabs to the new one
    private static int selectedTab = 0;
    /**
     * Only the most recently built panel updates selectedTab, so the change listener of an older
     * panel still alive cannot overwrite it.
     */
    private static RtosPanel lastPanel = null;

    private final FreeRTOS freeRTOS;
    /**
     * Row i of parameterModel stands for parameters.get(i). Both are filled in the same order and
     * no row is ever removed, which parameterEdited and getCellEditor rely on.
     */
    private final List<Parameter> parameters = new ArrayList<>();
    private final DefaultTableModel parameterModel;
    private FootprintTab footprintTab = null;

    public RtosPanel(FreeRTOS freeRTOS, ParamManager paramManager) {
        this.freeRTOS = freeRTOS;
        lastPanel = this;
        parameterModel = new DefaultTableModel(new String[] {"Parameter", "Value"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the Value column can be edited; parameter names stay fixed.
                return column == 1;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                super.setValueAt(value, row, column);
                // Rows filled by addRow in the constructor do not pass through here, so only real
                // cell edits write back to the parameters.
                parameterEdited(row, (String) value);
            }
        };
        // the configuration parameters, not the keys and tab titles
        for (Parameter param : paramManager.getParams()) {
            if (!param.getName().endsWith("Keys") && !param.getName().endsWith("AddedTab")) {
                parameters.add(param);
                String value = param.getCurrentValue();
                if (isSwitch(param)) {
                    value = "1".equals(value) ? ENABLED : DISABLED;
                }
                parameterModel.addRow(new Object[] {param.getName(), value});
            }
        }
        // One combo-box editor is shared by every switch row; the other rows keep the table's
        // default text editor.
        TableCellEditor switchEditor = new DefaultCellEditor(new JComboBox<>(new String[] {ENABLED, DISABLED}));
        JTable parameterTable = new JTable(parameterModel) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // No row sorter is set, so the view row is the model row and indexes parameters
                // directly.
                return isSwitch(parameters.get(row)) ? switchEditor : super.getCellEditor(row, column);
            }
        };
        // This tab is added first, so it sits at index 0, the only index getPropertyValue reads.
        addTab("Config parameters", new JScrollPane(parameterTable));
    }

    private static boolean isSwitch(Parameter param) {
        return param.getName().startsWith("configUSE_");
    }

    private void parameterEdited(int row, String value) {
        Parameter param = parameters.get(row);
        LOGGER.debug("parameterEdited " + param.getName() + " = " + value);
        if (isSwitch(param)) {
            // For example, Enabled becomes "1"; anything else, Disabled included, becomes "0".
            value = ENABLED.equals(value) ? "1" : "0";
        }
        param.setCurrentValue(value);
        updateFootprintStatus();
    }

    public void addTab(ParamTabInterface tab) {
        // The tab is appended at the end of the pane, while updateTabIcon uses getIndex as its
        // position. Tabs are therefore expected to arrive in index order after the parameter tab,
        // and each tab must also be a Component.
        addTab(tab.getTitle(), (Component) tab);
        if (tab instanceof FootprintTab) {
            footprintTab = (FootprintTab) tab;
        }
    }

    public void updateTabIcon(ParamTabInterface tab, boolean isOk) {
        if (tab != null) {
            // A null tab, such as the footprint tab before it has been added, is ignored.
            setIconAt(tab.getIndex(), UIManager.getIcon(isOk ? "OptionPane.informationIcon" : "OptionPane.errorIcon"));
        }
    }

    public void restoreTheSelectedTab() {
        // If the panel has fewer tabs than the remembered index, it keeps its current selection.
        if (selectedTab < getTabCount()) {
            setSelectedIndex(selectedTab);
        }
        // The listener is registered after the restore, so neither the restore nor earlier tab
        // additions record a selection. Each call adds another listener.
        addChangeListener(e -> {
            if (lastPanel == this) {
                selectedTab = getSelectedIndex();
            }
        });
    }

    public void updateFootprintStatus() {
        // The flag is static, so every FootprintTab instance sees the latest result.
        FootprintTab.footprintOK = freeRTOS.isComputedSizeOK();
        LOGGER.debug("updateFootprintStatus: " + FootprintTab.footprintOK);
        if (footprintTab != null) {
            footprintTab.refresh();
        }
        updateTabIcon(footprintTab, FootprintTab.footprintOK);
    }

    // the value shown for a parameter of the first tab, null for any other
    public Object getPropertyValue(int tabIndex, String parameterName) {
        if (tabIndex == 0) {
            for (int row = 0; row < parameterModel.getRowCount(); row++) {
                // The first row whose name matches wins; a parameter not shown in the table gives
                // null.
                if (parameterModel.getValueAt(row, 0).equals(parameterName)) {
                    return parameterModel.getValueAt(row, 1);
                }
            }
        }
        return null;
    }

    public String getHeapScheme() {
        // Returns null when no HEAP_SCHEME row is shown.
        return (String) getPropertyValue(0, "HEAP_SCHEME");
    }

    // configTOTAL_HEAP_SIZE as shown, decimal or 0x; 0 when it is not a number
    public int getConfigTotalHeapSize() {
        String value = (String) getPropertyValue(0, "configTOTAL_HEAP_SIZE");
        try {
            // Only a lowercase 0x prefix is read as hexadecimal: "0x4000" gives 16384 and "3072"
            // gives 3072. A value past Integer.MAX_VALUE, such as "0xFFFFFFFF", fails to parse and
            // gives 0.
            if (value.startsWith("0x")) {
                return Integer.parseInt(value.substring(2), 16);
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LOGGER.debug("configTOTAL_HEAP_SIZE is not a number: " + value);
            return 0;
        }
    }
}
