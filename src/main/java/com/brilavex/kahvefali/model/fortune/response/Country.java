package com.brilavex.kahvefali.model.fortune.response;

/**
 * One country: its id, which also selects the cities to list, and its display name.
 */
public class Country {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
