package com.brilavex.kahvefali.model.userInfo.response;

import com.brilavex.kahvefali.model.userInfo.ProfileData;

/**
 * Member login answer. The access token travels inside the user's profile.
 */
public class LoginResponse {

    private ProfileData user;

    public ProfileData getUser() {
        return user;
    }
}
