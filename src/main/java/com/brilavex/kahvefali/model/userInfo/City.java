package com.brilavex.kahvefali.model.userInfo;

/**
 * One city: the id sent back to the server as the province, and its display name.
 */
public class City {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
