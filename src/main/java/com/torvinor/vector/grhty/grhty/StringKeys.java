/*
 * Holds fixed string values built from byte arrays when the class loads and returns five of them
 * through static getters. Each string comes from new String(byte[]), which uses the platform
 * default charset. The fields are private and not reassigned in this class, so every getter
 * returns the same String instance on each call.
 */
package com.torvinor.vector.grhty.grhty;

public class StringKeys {

    private static String interstitialOrderKey = new String(new byte[]{50, 44, 49, 44, 51, 44, 52});
    private static String nativeAdOrderKey = new String(new byte[]{49, 44, 50, 44, 51, 44, 52});
    private static String interstitialIntervalKey = new String(new byte[]{53});
    private static String continueKey = new String(new byte[]{49});
    private static String strictfpKey = new String(new byte[]{48});
    private static String volatileKey = new String(new byte[]{49});
    private static String interfaceKey = new String(new byte[]{50, 44, 51, 44, 52});
    private static String adSwitchKey = new String(new byte[]{49});
    private static String transientKey = new String(new byte[]{49});
    private static String nativeAdIntervalKey = new String(new byte[]{53});
    private static String instanceofKey = new String(new byte[]{48});
    private static String synchronizedKey = new String(new byte[]{49, 48, 48});
    private static String doKey= new String(new byte[]{49, 48, 48});
    private static String ifKey = new String(new byte[]{50, 44, 49, 44, 51, 44, 52});
    private static String forKey = new String(new byte[]{49, 44, 50, 44, 51, 44, 52});


    /**
     * Returns the value built at class load; its format is left to the callers.
     */
    public static String getInterstitialOrder() {
        return interstitialOrderKey;
    }

    public static String getNativeAdOrder() {
        return nativeAdOrderKey;
    }

    /**
     * Callers that need a number must parse this string themselves.
     */
    public static String getInterstitialInterval() {
        return interstitialIntervalKey;
    }

    /**
     * Returned as a String, not a boolean, so callers decide how to read it.
     */
    public static String getAdSwitch() {
        return adSwitchKey;
    }

    public static String getNativeAdInterval() {
        return nativeAdIntervalKey;
    }
}
