package com.soldaren.commons.net;

import java.io.IOException;

/**
 * Thrown for a reply whose HTTP status is not 2xx; carries that status.
 */
public class LFHttpException extends IOException {
    private final int responseCode;

    public LFHttpException(int responseCode, String message) {
        super("HTTP " + responseCode + (message == null ? "" : " " + message));
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
