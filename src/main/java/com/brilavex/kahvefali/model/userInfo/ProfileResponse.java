package com.brilavex.kahvefali.model.userInfo;

/**
 * The signed-in user's profile.
 */
public class ProfileResponse {

    public ProfileData profileData;
}
