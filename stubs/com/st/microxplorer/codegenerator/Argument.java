package com.st.microxplorer.codegenerator;

/**
 * Plain stand-in for the host tool's class: one code generation argument of a config file,
 * a name and the value that the plug-in sets for the code generator.
 */
public class Argument {
    private final String name;
    private String argumentValue = "";

    public Argument(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getArgumentValue() {
        return argumentValue;
    }

    public void setArgumentValue(String argumentValue) {
        this.argumentValue = argumentValue;
    }
}
