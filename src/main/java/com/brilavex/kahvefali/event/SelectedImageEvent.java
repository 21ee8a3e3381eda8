/*
 * Carries two lists of image path strings, one for cups and one for plates. It keeps the very list
 * objects passed in, so later changes to them show through the getters.
 */
package com.brilavex.kahvefali.event;

import java.util.ArrayList;

public class SelectedImageEvent {

    private ArrayList<String> selectedCupPaths;
    private ArrayList<String> selectedPlatePaths;

    public SelectedImageEvent(ArrayList<String> cupPaths, ArrayList<String> platePaths){
        this.selectedCupPaths = cupPaths;
        this.selectedPlatePaths = platePaths;
    }

    public ArrayList<String> getSelectedCupPaths(){
        return selectedCupPaths;
    }

    public ArrayList<String> getSelectedPlatePaths(){
        return selectedPlatePaths;
    }
}
