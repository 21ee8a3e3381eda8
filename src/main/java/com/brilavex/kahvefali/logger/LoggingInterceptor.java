/*
 * Headers and logging settings gathered on the nested Builder drive an OkHttp interceptor. build()
 * hands the Builder itself to the interceptor, which reads its fields on every call, so calls made
 * on the Builder afterwards still change the headers and logging of later requests. Each call
 * copies the request with the extra headers, optionally logs it, proceeds down the chain and
 * optionally logs the response, which it returns as received.
 */
package com.brilavex.kahvefali.logger;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the builder's headers to every request. When loggable, writes each request and response
 * through the logger: the line at BASIC, the headers too at HEADERS and BODY.
 */
public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            // header replaces any value of the same name already on the request, and a null value
            // goes out as an empty string.
            requestBuilder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        Request request = requestBuilder.build();
        // Evaluated once per call so both log lines follow the same settings; with the default
        // loggable of false nothing is written.
        boolean logging = builder.loggable && builder.level != Level.NONE && builder.logger != null;
        if (logging) {
            builder.logger.log(builder.type, builder.requestTag, request.method() + " " + request.url()
                    + (builder.level == Level.BASIC ? "" : "\n" + request.headers()));
        }
        // An IOException from proceed propagates, and the response line is then not logged.
        Response response = chain.proceed(request);
        if (logging) {
            // The URL comes from the request as sent, next to the response status code; at BASIC
            // this is, for example, 200 followed by that URL.
            builder.logger.log(builder.type, builder.responseTag, response.code() + " " + request.url()
                    + (builder.level == Level.BASIC ? "" : "\n" + response.headers()));
        }
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        /**
         * Passed to the logger as the priority, and stays 0 unless log() is called.
         */
        private int type;
        private String requestTag;
        private String responseTag;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Logger logger;

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * The interceptor keeps this Builder rather than a copy.
         */
        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
