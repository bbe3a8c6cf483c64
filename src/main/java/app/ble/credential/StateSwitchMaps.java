/*
 * Builds lookup tables that turn an enum constant's ordinal into a small case number, so a switch
 * on those numbers can branch on AlPlatinumState or AlReply values. Each table is sized to the
 * enum's full constant count, and any constant not assigned below keeps the default 0.
 */
package app.ble.credential;

import com.allegion.accessblecredential.enums.AlPlatinumState;
import com.allegion.accessblecredential.enums.AlReply;

public abstract class StateSwitchMaps {
    public static final int[] $SwitchMap$com$allegion$accessblecredential$enums$AlPlatinumState = new int[AlPlatinumState.values().length];
    public static final int[] $SwitchMap$com$allegion$accessblecredential$enums$AlPlatinumState$;
    public static final int[] $SwitchMap$com$allegion$accessblecredential$enums$AlReply;

    static {
        // The first state table numbers IDLE, START_SESSION, PLATINUM_PAYLOAD and END_SESSION as 1
        // to 4 in that order.
        $SwitchMap$com$allegion$accessblecredential$enums$AlPlatinumState[AlPlatinumState.IDLE.ordinal()] = 1;
        AlPlatinumState state = AlPlatinumState.START_SESSION;
        $SwitchMap$com$allegion$accessblecredential$enums$AlPlatinumState[state.ordinal()] = 2;
        AlPlatinumState state1 = AlPlatinumState.PLATINUM_PAYLOAD;
        $SwitchMap$com$allegion$accessblecredential$enums$AlPlatinumState[state1.ordinal()] = 3;
        AlPlatinumState state2 = AlPlatinumState.END_SESSION;
        $SwitchMap$com$allegion$accessblecredential$enums$AlPlatinumState[state2.ordinal()] = 4;
        // The second state table leaves out IDLE, so IDLE maps to 0 here while START_SESSION,
        // PLATINUM_PAYLOAD and END_SESSION become 1, 2 and 3.
        $SwitchMap$com$allegion$accessblecredential$enums$AlPlatinumState$ = new int[AlPlatinumState.values().length];
        $SwitchMap$com$allegion$accessblecredential$enums$AlPlatinumState$[state.ordinal()] = 1;
        $SwitchMap$com$allegion$accessblecredential$enums$AlPlatinumState$[state1.ordinal()] = 2;
        $SwitchMap$com$allegion$accessblecredential$enums$AlPlatinumState$[state2.ordinal()] = 3;
        // In the reply table, UNKNOWN is 1, SUCCESS is 2 and FAIL is 3.
        $SwitchMap$com$allegion$accessblecredential$enums$AlReply = new int[AlReply.values().length];
        $SwitchMap$com$allegion$accessblecredential$enums$AlReply[AlReply.UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$allegion$accessblecredential$enums$AlReply[AlReply.SUCCESS.ordinal()] = 2;
        $SwitchMap$com$allegion$accessblecredential$enums$AlReply[AlReply.FAIL.ordinal()] = 3;
    }
}
