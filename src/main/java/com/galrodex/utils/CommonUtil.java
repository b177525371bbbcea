/*
 * Reads device identifiers. getImei and the MAC lookup turn any failure into "", while getAndroid
 * returns whatever Settings gives, which may be null when the value is unset.
 */
package com.galrodex.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Device identifiers.
 */
public class CommonUtil {

    /**
     * The device id, or "" where the system refuses it (no permission, or Android 10 and later).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * wlan0's hardware address as xx:xx:xx:xx:xx:xx, or "" when there is none.
     */
    public static String getLocalMacAddressForAndroid6(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // The colon goes before every byte except the first, so a 6-byte address gives six
                // pairs.
                if (sb.length() > 0) sb.append(':');
                // %02x prints two lowercase hex digits and treats a negative byte as unsigned, so
                // -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
