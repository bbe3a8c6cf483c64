package gallera;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class IntPairAttribute extends StatisticsEventImpl {

    private final int firstValue;

    private final int secondValue;

    public IntPairAttribute(int i, int j) {
        super(AnalyticsEvent.Type.STATISTICS, new Pair[]{TuplesKt.to(StringDecoder.decode("", '8', '\u0003'), Integer.valueOf(i)), TuplesKt.to(StringDecoder.decodeExtended("", 's', '\u00f4', '\u0002'), Integer.valueOf(j))});
        this.firstValue = i;
        this.secondValue = j;
    }

    public final int getSecondValue() {
        return this.secondValue;
    }

    public final int getFirstValue() {
        return this.firstValue;
    }
}
