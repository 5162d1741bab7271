// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry here
// serves: only the members this app calls. No ad is ever loaded or shown.
package com.facebook.ads;

/**
 * Why an ad failed to load.
 */
public class AdError {

    /**
     * No ad to serve: the only answer this stand-in gives.
     */
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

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
