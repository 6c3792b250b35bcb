package com.st.microxplorer.plugins.ip.freertos.customtabs;

import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamTabInterface;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A tab that the plug-in adds to its panel, under its title, at its index.
 */
public abstract class RtosTab extends JPanel implements ParamTabInterface {
    private final String title;
    private final int index;

    /**
     * Title and index are fixed for the tab's life, and RtosPanel uses the index as the tab's
     * position.
     */
    protected RtosTab(String title, int index, LayoutManager layout) {
        super(layout);
        this.title = title;
        this.index = index;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
