/*
 * Builds debug log lines that join an index, the text the index maps to in
 * ProxySDK.getComponent().fmea().MAP, and optional messages, then sends them to Timber. Also packs
 * session, presence and signal-strength conditions into a small bit mask.
 */
package co.rallaro.sdk.util;

import android.text.TextUtils;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.CommandToken;
import co.rallaro.sdk.api.Presence;
import co.rallaro.sdk.services.Session;

import com.polidea.rxandroidble2.scan.ScanResult;

import timber.log.Timber;

public class SysLog {

    /**
     * No separators are added: chain(3, "start") at 1000 ms yields "3start1000" as the message.
     */
    public static void chain(int position, String waypoint) {
        d("C.H.A.I.N", position + waypoint + System.currentTimeMillis());
    }

    public static void d(String mapItemIndex) {
        d(mapItemIndex, new String[0]);
    }

    /**
     * Bit 1 is set when there is no session. Bit 2 is set when there is no presence, no last
     * successful auto command, or that command is expiring. Bit 4 is set when RSSI is above -49.
     * For example, no session at -40 dBm gives 0b0101 = 5. scanResult must be non-null.
     */
    public static int getStatusFlag(Session session, Presence presence, ScanResult scanResult) {
        int statusFlags = 0;
        if (session == null) statusFlags |= 0b0001;
        CommandToken lastSuccessfulAutoCommand;
        if (presence == null || (lastSuccessfulAutoCommand = presence.lastSuccessfulAutoCommand) == null || lastSuccessfulAutoCommand.isExpiring()) statusFlags |= 0b0010;
        if (scanResult.getRssi() > -49) statusFlags |= 0b0100;
        return statusFlags;
    }

    public static void d(String mapItemIndex, String msg) {
        d(mapItemIndex, new String[]{msg});
    }

    /**
     * Output is "index | mapped: m1, m2". Empty messages are skipped, but a separator is still
     * added after each non-empty message that is not last in the array, so {"x", ""} ends in "x,
     * ". If the first message is empty, no ": " is added at all.
     */
    public static void d(String mapItemIndex, String[] msgs) {
        ProxySDK.getInitAt();
        System.currentTimeMillis();
        StringBuilder formattedMessage = new StringBuilder();
        formattedMessage.append(mapItemIndex);
        formattedMessage.append(" | ");
        formattedMessage.append(ProxySDK.getComponent().fmea().MAP.get(mapItemIndex));
        if (msgs != null && msgs.length > 0) {
            for (int i = 0; i < msgs.length; i++) {
                if (!TextUtils.isEmpty(msgs[i])) {
                    if (i == 0) {
                        formattedMessage.append(": ");
                    }
                    formattedMessage.append(msgs[i]);
                    if (i != msgs.length - 1) {
                        formattedMessage.append(", ");
                    }
                }
            }
        }
        Timber.d(" | %s", formattedMessage.toString());
    }

}
