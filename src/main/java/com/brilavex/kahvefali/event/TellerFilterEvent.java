/*
 * Bundles teller filter choices: an availability status code, a list of telling type ids, and
 * price and rating sort directions. All of them are fixed at construction and exposed only through
 * getters.
 */
package com.brilavex.kahvefali.event;

import java.util.ArrayList;

public class TellerFilterEvent{

    private int availabilityStatus;
    private ArrayList<Integer> tellingType;
    /**
     * The "desc" defaults never survive, since the only constructor assigns both sort fields,
     * including when it is passed null.
     */
    private String priceSort = "desc";
    private String ratingSort = "desc";

    public TellerFilterEvent(int availabilityStatus, ArrayList<Integer> tellingType,String priceSort,String ratingSort){
        this.availabilityStatus = availabilityStatus;
        this.tellingType = tellingType;
        this.priceSort = priceSort;
        this.ratingSort = ratingSort;
    }

    public int getAvailabilityStatus() {
        return availabilityStatus;
    }

    public ArrayList<Integer> getTellingType() {
        return tellingType;
    }

    public String getPriceSort() {
        return priceSort;
    }

    public String getRatingSort() {
        return ratingSort;
    }
}
