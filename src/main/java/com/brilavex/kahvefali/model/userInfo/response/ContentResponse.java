package com.brilavex.kahvefali.model.userInfo.response;

/**
 * A text page from the server, such as the terms of use or the privacy policy.
 */
public class ContentResponse {

    private String content;

    public String getContent() {
        return content;
    }
}
