// Stand-in for Google Mobile Ads (not served by any registry here): only what this app calls.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
