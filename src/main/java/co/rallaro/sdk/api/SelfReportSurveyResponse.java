/*
 * Serializable result of a self-report survey; @Json maps the hyphenated wire keys, and an absent
 * numeric key leaves 0.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

public class SelfReportSurveyResponse implements Serializable {
  public String condition;

  @Json(name = "risk-level")
  public int riskLevel;

  @Json(name = "resolve-in-days")
  public int resolveInDays;

  public List<String> recommendation;

  public SelfReportSurveyResponseMessage message;
}
