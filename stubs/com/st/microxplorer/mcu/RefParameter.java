package com.st.microxplorer.mcu;

/**
 * Plain stand-in for the host tool's class: a parameter of an IP's database, with its default
 * value and its limits (none set: unbounded).
 */
public class RefParameter {
    private final String defaultValue;
    private double min;
    private double max;

    public RefParameter(String defaultValue, String min, String max) {
        this.defaultValue = defaultValue;
        this.min = min == null ? Double.NEGATIVE_INFINITY : Double.parseDouble(min);
        this.max = max == null ? Double.POSITIVE_INFINITY : Double.parseDouble(max);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }
}
