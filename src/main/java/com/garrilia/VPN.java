/*
 * Reports whether a VPN appears to be in use by checking three signals in turn and returning true
 * at the first hit. The signals are the active network's transport, a non-empty system property
 * whose name decodeString builds at run time, and any interface that is up, has addresses and
 * matches one of two decoded names. Any exception in the checks is swallowed and control falls
 * through to false, so a failure reads as no VPN.
 */
package com.garrilia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class VPN {
    public static boolean isVpnActive(Context context) {
        try {
            // 1. Transport check of the active network
            ConnectivityManager connectivityManager = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            Network network = connectivityManager.getActiveNetwork();
            // capabilities can be null, as when there is no usable active network, so it is
            // checked before hasTransport is called.
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }

            // 2. System property check
            String property = System.getProperty(decodeString(new long[]{
                    1000391, 1000413, 1000359, 1000365, 1000437, 1000321, 1000333, 1000340, 
                    1000295, 1000306, 1000331, 1000316, 1000266, 1000277
            }, 480));
            
            if (property != null && !property.isEmpty()) {
                return true;
            }

            // 3. Interface scanning: an active interface with addresses and a matching name
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                List<NetworkInterface> networkInterfaces = Collections.list(interfaces);
                for (NetworkInterface ni : networkInterfaces) {
                    // Interfaces that are down or have no addresses are skipped, so an idle or
                    // unconfigured interface never counts.
                    if (!ni.isUp() || ni.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    // Names must match exactly and case-sensitively; no prefix or pattern is used.
                    if (ni.getName().equals(decodeString(new long[]{1000629, 1000636, 1000639, 1000587}, 514)) || 
                        ni.getName().equals(decodeString(new long[]{1000402, 1000408, 1000358, 1000428}, 483))) {
                        return true;
                    }
                }
            }

        } catch (Exception ignored) {
        }
        
        return false;
    }

    /**
     * Each code yields one char: subtract 999999, XOR with key, then subtract ten times the index,
     * and keep the low 16 bits. In a made-up example, code 1000099 with key 0 at index 2 gives 100
     * - 20 = 80.
     */
    private static String decodeString(long[] codes, int key) {
        char[] chars = new char[codes.length];
        for (int i = 0; i < codes.length; i++) {
            chars[i] = (char) (((codes[i] - 999999L) ^ key) - (i * 10));
        }
        return new String(chars);
    }
}
