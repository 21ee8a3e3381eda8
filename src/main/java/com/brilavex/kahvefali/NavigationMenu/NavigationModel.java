/*
 * Mutable holder pairing a title string with an int icon value; both public fields are set by the
 * constructor.
 */
package com.brilavex.kahvefali.NavigationMenu;

public class NavigationModel {

    public String title;
    public int icon;

    public NavigationModel(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

}
