package com.ralberel.mobile.data;

import java.io.Serializable;

/**
 * Plain serializable holder; this class fixes neither the day nor the time encoding.
 */
public class WorkingTime implements Serializable {
  public int sd; // start day
  public int ed; // end day
  public int st; // start time
  public int et; // end time
}
