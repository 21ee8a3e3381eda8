package com.brilavex.kahvefali.model.fortune.response;

import java.util.List;

/**
 * The countries a user can choose from.
 */
public class CountryResponse {

    private List<Country> data;

    public List<Country> getData() {
        return data;
    }
}
