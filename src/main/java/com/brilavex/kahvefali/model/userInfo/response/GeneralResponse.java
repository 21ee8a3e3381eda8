package com.brilavex.kahvefali.model.userInfo.response;

/**
 * The plain outcome of a request that returns no data: a result flag and a message.
 */
public class GeneralResponse {

    public Boolean result;
    public String msg;
}
