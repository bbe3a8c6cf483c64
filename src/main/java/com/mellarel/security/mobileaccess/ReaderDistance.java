package com.mellarel.security.mobileaccess;

/**
 *  This enum defines distances between a mobile device and a reader, with
 *  variance based on each reader's characteristics.
 */
public enum ReaderDistance
{
  NEAR(0),
  MEDIUM(1),
  FAR(2);

  ReaderDistance(int value)
  {
    mValue = value;
  }

  // Calculates the distance from the measured signal strength and the reader's reported power and range.
  static ReaderDistance calculate(double txPower, double readerMinRange, double readerMaxRange, double rssi) {
    // Without a known maximum range no ratio can be computed.
    if (readerMaxRange <=0) {
      return ReaderDistance.NEAR;
    }

    // maxRange is capped at txPower + 100 and minRange floored at 15. For example, txPower -10
    // with reader range 10..80 gives 15..80, a span of 65.
    final double maxRange = Math.min(readerMaxRange, txPower + 100);
    final double minRange = Math.max(15, readerMinRange);
    final double range = maxRange - minRange;

    if (range < 5.0) {
      // Range too small to tell distances apart, assume any success is NEAR
      return ReaderDistance.NEAR;
    }
    double factor = rssi - minRange;
    double delta = factor / range;

    // A reading below minRange gives a negative delta and so NEAR. For example, rssi 50 with
    // minRange 15 and span 65 gives delta 0.54, which is MEDIUM.
    if (delta < 0.40) {
      return ReaderDistance.NEAR;
    } else if (delta < 0.75) {
      return ReaderDistance.MEDIUM;
    } else {
      return ReaderDistance.FAR;
    }
  }

  public static ReaderDistance parse(int value)
  {
    for (ReaderDistance readerProximity : values())
    {
      if (readerProximity.mValue == value)
      {
        return readerProximity;
      }
    }
    // Returns null for a value that matches no constant.
    return null;
  }

  public int getValue()
  {
    return mValue;
  }

  private final int mValue;
}
