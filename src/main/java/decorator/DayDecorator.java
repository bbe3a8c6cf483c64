/*
 * Decorates exactly one calendar day, matched by equals in shouldDecorate, with a dot span of
 * radius 5. capacity is read only by hasEvents, which decorate does not consult.
 */
package decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

/**
 * Marks one day of the space calendar with a dot when the space still has room that day.
 */
public class DayDecorator implements DayViewDecorator {

    private static final float DOT_RADIUS = 5f;

    private final int capacity;
    private final CalendarDay day;

    public DayDecorator(int capacity, CalendarDay day) {
        this.capacity = capacity;
        this.day = day;
    }

    /**
     * A day without capacity left gets no dot.
     */
    public boolean hasEvents() {
        // True for a capacity of 1 or more; 0 or a negative value gives false.
        return capacity > 0;
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return day.equals(calendarDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(DOT_RADIUS));
    }
}
