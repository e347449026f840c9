// Stand-in for ixidev GDPRChecker (not served by any registry here): only what this app calls.
package com.ixidev.gdpr;

public final class GDPRChecker {
    public enum Request { PERSONALIZED, NON_PERSONALIZED }

    private GDPRChecker() {
    }

    // No consent is ever given on this stand-in.
    public static Request getRequest() {
        return Request.NON_PERSONALIZED;
    }
}
