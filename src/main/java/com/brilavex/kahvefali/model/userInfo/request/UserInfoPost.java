/*
 * A plain bean filled through setters and sent as is; nothing here checks, trims or defaults a
 * field.
 */
package com.brilavex.kahvefali.model.userInfo.request;

/**
 * The person-info form as it is sent in a profile update. gender and relationShip hold the
 * server's option keys, not the texts shown.
 */
public class UserInfoPost {

    /**
     * A primitive int, so an unset province reads as 0 rather than as an absent value.
     */
    private int provinceId;
    private String relationShip;
    private String gender;
    /**
     * country has a setter but no getter, so code holding the object can set it but not read it
     * back.
     */
    private String country;
    private String mail;
    private String name;
    private String occupation;
    /**
     * birthDate is a free String, and no date format is enforced here.
     */
    private String birthDate;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }
}
