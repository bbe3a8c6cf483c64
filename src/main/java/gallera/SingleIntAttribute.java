package gallera;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class SingleIntAttribute extends StatisticsEventImpl {

    public SingleIntAttribute(int i) {
        super(AnalyticsEvent.Type.STATISTICS, new Pair[]{TuplesKt.to(StringDecoder.decodeExtended("", 'T', '\u00da', '\u0003'), Integer.valueOf(i))});
    }
}
