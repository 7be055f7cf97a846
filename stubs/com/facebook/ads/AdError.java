/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), which no registry here serves; an ad
 * service is not rebuilt. With no ad server, every load succeeds at once.
 */
package com.facebook.ads;

/** Why an ad failed to load. */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
