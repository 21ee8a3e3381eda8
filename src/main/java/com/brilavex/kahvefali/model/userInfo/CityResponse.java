package com.brilavex.kahvefali.model.userInfo;

import java.util.List;

/**
 * The cities of one country.
 */
public class CityResponse {

    private List<City> data;

    public List<City> getData() {
        return data;
    }
}
