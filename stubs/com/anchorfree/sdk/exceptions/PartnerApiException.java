package com.anchorfree.sdk.exceptions;

/**
 * Stand-in for the VPN backend's error answer; its content names the error.
 */
public class PartnerApiException extends Exception {
    private final String content;

    public PartnerApiException(String content) {
        super(content);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
