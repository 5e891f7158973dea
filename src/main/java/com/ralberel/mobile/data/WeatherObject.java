/*
 * Holds one weather reading as public string fields, keeping each value in whatever text form it
 * arrives in. Serializable lets instances be passed between components or stored as a whole.
 */
package com.ralberel.mobile.data;

import java.io.Serializable;

public class WeatherObject implements Serializable {
  public String temperature;
  public String pressure;
  public String icon;
  public String content;
  public String humidity;
  public String sunrise;
  public String sunset;
  public String windspeed;
  public String windgust;
  public String winddegree;
  public String clouds;
  public String rain;
  public String snow;
  public String changed;
}
