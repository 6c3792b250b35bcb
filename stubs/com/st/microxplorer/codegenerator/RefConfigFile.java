package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the host tool's class: a config file that the code generator writes for an
 * IP, with the arguments that it reads.
 */
public class RefConfigFile {
    private final String name;
    private final List<Argument> arguments = new ArrayList<>();

    public RefConfigFile(String name, String[] argumentNames) {
        this.name = name;
        for (String argumentName : argumentNames) {
            arguments.add(new Argument(argumentName.trim()));
        }
    }

    public String getName() {
        return name;
    }

    public List<Argument> getArguments() {
        return arguments;
    }
}
