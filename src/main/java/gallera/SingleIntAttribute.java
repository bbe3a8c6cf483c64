package gallera;

import dl.m_2;
import dl.v_2;

public final class SingleIntAttribute extends StatisticsEventImpl {

    public SingleIntAttribute(int i) {
        super(AnalyticsEvent.Statistics.INSTANCE, new m_2[]{v_2.a(StringDecoder.decodeExtended("", 'T', '\u00da', '\u0003'), Integer.valueOf(i))});
    }
}
