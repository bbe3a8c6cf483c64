/*
 * Measures elapsed wall-clock milliseconds: start records System.currentTimeMillis, finish returns
 * the time since then and resets, and a zero start time means not running.
 */
package com.mellarel.security.mobileaccess;

class StopWatch
{
  private long startTime;

  StopWatch()
  {
    this(true);
  }

  StopWatch(boolean start)
  {
    if (start)
    {
      start();
    }
    else
    {
      startTime = 0;
    }
  }

  public long finish()
  {
    long endTime;
    endTime = System.currentTimeMillis();
    long timeElapsed = endTime - startTime;
    startTime = 0;
    return timeElapsed;
  }

  public boolean isRunning()
  {
    return startTime != 0;
  }

  public void start()
  {
    startTime = System.currentTimeMillis();
  }
}
