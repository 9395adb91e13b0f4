package com.torvinor.vector.grhty.grhty;

public class StringKeys {

    /**
     * Each key is built from a fixed byte array when the class loads and is never reassigned here,
     * so every getter call returns the same String instance.
     */
    private static String packageKey = new String(new byte[]{50, 44, 49, 44, 51, 44, 52});
    private static String privateKey = new String(new byte[]{49, 44, 50, 44, 51, 44, 52});
    private static String abstractKey = new String(new byte[]{53});
    private static String continueKey = new String(new byte[]{49});
    private static String strictfpKey = new String(new byte[]{48});
    private static String volatileKey = new String(new byte[]{49});
    private static String interfaceKey = new String(new byte[]{50, 44, 51, 44, 52});
    private static String protectedKey = new String(new byte[]{49});
    private static String transientKey = new String(new byte[]{49});
    private static String implementsKey = new String(new byte[]{53});
    private static String instanceofKey = new String(new byte[]{48});
    private static String synchronizedKey = new String(new byte[]{49, 48, 48});
    private static String doKey= new String(new byte[]{49, 48, 48});
    private static String ifKey = new String(new byte[]{50, 44, 49, 44, 51, 44, 52});
    private static String forKey = new String(new byte[]{49, 44, 50, 44, 51, 44, 52});


    /**
     * Only five of the keys have getters, so the other keys cannot be read from outside this
     * class.
     */
    public static String getPackageKey() {
        return packageKey;
    }

    public static String getPrivateKey() {
        return privateKey;
    }

    public static String getAbstractKey() {
        return abstractKey;
    }

    public static String getProtectedKey() {
        return protectedKey;
    }

    public static String getImplementsKey() {
        return implementsKey;
    }
}
