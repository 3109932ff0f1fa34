package com.seltavel.core.apiresponsecommands;

/**
 * A point of interest near a location: its name and its address.
 */
public class PoisCommand {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
