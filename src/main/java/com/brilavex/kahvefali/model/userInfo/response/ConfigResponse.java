package com.brilavex.kahvefali.model.userInfo.response;

/**
 * Outcome of registering the device with the server: a result flag and a message.
 */
public class ConfigResponse {

    public Boolean result;
    public String msg;
}
