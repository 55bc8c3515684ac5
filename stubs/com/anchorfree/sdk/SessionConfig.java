package com.anchorfree.sdk;

import e.a.i.i7.a.c_2;

/**
 * Stand-in for the VPN SDK's session config; location "" means the best server.
 */
public class SessionConfig {
    public String reason;
    public String location;
    public String transport;
    public c_2 rule;

    public static class b {
        private final SessionConfig config = new SessionConfig();

        public b t(String reason) {
            config.reason = reason;
            return this;
        }

        public b v(String location) {
            config.location = location;
            return this;
        }

        public b u(String transport) {
            config.transport = transport;
            return this;
        }

        public b o(c_2 rule) {
            config.rule = rule;
            return this;
        }

        public SessionConfig p() {
            return config;
        }
    }
}
