/*
 * Holds either an image path or up/left flags. The path constructor leaves both flags false, and
 * the flag constructor leaves the path null.
 */
package com.brilavex.kahvefali.event;

public class HandImages {

    private String imagePath;
    private boolean isUp = false;
    private boolean isLeft = false;

    public HandImages(String imagePath){
        this.imagePath = imagePath;
    }
    public HandImages(boolean isUp, boolean isLeft){
        this.isUp = isUp;
        this.isLeft = isLeft;
    }
    public String getImagePath(){
        return this.imagePath;
    }

    public boolean isUp() {
        return isUp;
    }

    public boolean isLeft() {
        return isLeft;
    }
}
