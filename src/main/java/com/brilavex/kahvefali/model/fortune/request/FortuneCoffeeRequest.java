/*
 * Collects the values for a coffee reading request: teller id, slug name, price type, user mail,
 * two free-text answers, and up to five image files for cups and plates. It is a plain getter and
 * setter holder. Unlike the dream and horoscope requests, it is not Parcelable, so it cannot be
 * written into a Parcel as it stands.
 */
package com.brilavex.kahvefali.model.fortune.request;

import java.io.File;

public class FortuneCoffeeRequest {
    private int fortuneTellerId;
    private String fortuneSlugName;
    /**
     * An int field whose setter is never called stays 0, so 0 is what the getter returns for an
     * unset teller id or price type.
     */
    private int fortunePriceType;
    private String userMail;
    private String userPassion;
    private String userIntention;
    private File imageFirstCup;
    private File imageSecondCup;
    /**
     * The explicit null on the third cup and the second plate matches the default every other File
     * field already has; any image that is never set reads back as null.
     */
    private File imageThirdCup = null;
    private File imageFirstPlate;
    private File imageSecondPlate = null;

    public int getFortuneTellerId() {
        return fortuneTellerId;
    }
    public void setFortuneTellerId(int fortuneTellerId) {
        this.fortuneTellerId = fortuneTellerId;
    }
    public String getFortuneSlugName() {
        return fortuneSlugName;
    }
    public void setFortuneSlugName(String fortuneSlugName) {
        this.fortuneSlugName = fortuneSlugName;
    }
    public int getFortunePriceType() {
        return fortunePriceType;
    }
    public void setFortunePriceType(int fortunePriceType) {
        this.fortunePriceType = fortunePriceType;
    }
    public String getUserMail() {
        return userMail;
    }
    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }
    public String getUserPassion() {
        return userPassion;
    }
    public void setUserPassion(String userPassion) {
        this.userPassion = userPassion;
    }
    public String getUserIntention() {
        return userIntention;
    }
    public void setUserIntention(String userIntention) {
        this.userIntention = userIntention;
    }
    public File getImageFirstCup() {
        return imageFirstCup;
    }
    public void setImageFirstCup(File imageFirstCup) {
        this.imageFirstCup = imageFirstCup;
    }
    public File getImageSecondCup() {
        return imageSecondCup;
    }
    public void setImageSecondCup(File imageSecondCup) {
        this.imageSecondCup = imageSecondCup;
    }
    public File getImageThirdCup() {
        return imageThirdCup;
    }
    public void setImageThirdCup(File imageThirdCup) {
        this.imageThirdCup = imageThirdCup;
    }
    public File getImageFirstPlate() {
        return imageFirstPlate;
    }
    public void setImageFirstPlate(File imageFirstPlate) {
        this.imageFirstPlate = imageFirstPlate;
    }
    public File getImageSecondPlate() {
        return imageSecondPlate;
    }
    public void setImageSecondPlate(File imageSecondPlate) {
        this.imageSecondPlate = imageSecondPlate;
    }
}
