package com.brilavex.kahvefali.model.fortune.response;

/**
 * Outcome of removing a fortune from the user's list: a result flag and a message.
 */
public class SoftDeleteResponse {

    public Boolean result;
    public String msg;

    /**
     * Returns the boxed value. Unboxing a null result into a boolean throws NullPointerException.
     */
    public Boolean getResult() {
        return result;
    }
}
