package gallera;

import dl.m_2;
import dl.v_2;

public final class IntPairAttribute extends StatisticsEventImpl {

    private final int firstValue;

    private final int secondValue;

    public IntPairAttribute(int i, int j) {
        super(AnalyticsEvent.Statistics.INSTANCE, new m_2[]{v_2.a(StringDecoder.decode("", '8', '\u0003'), Integer.valueOf(i)), v_2.a(StringDecoder.decodeExtended("", 's', '\u00f4', '\u0002'), Integer.valueOf(j))});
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
