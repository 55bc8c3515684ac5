package com.anchorfree.sdk;

/**
 * Stand-in for the VPN SDK's config of the notification it shows while connected.
 */
public class NotificationConfig {
    public String title;
    public String connectedTitle;
    public String connectedMessage;
    public int smallIconId;
    public String channelId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final NotificationConfig config = new NotificationConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder inConnected(String title, String message) {
            config.connectedTitle = title;
            config.connectedMessage = message;
            return this;
        }

        public Builder smallIconId(int smallIconId) {
            config.smallIconId = smallIconId;
            return this;
        }

        public Builder channelId(String channelId) {
            config.channelId = channelId;
            return this;
        }

        public NotificationConfig build() {
            return config;
        }
    }
}
