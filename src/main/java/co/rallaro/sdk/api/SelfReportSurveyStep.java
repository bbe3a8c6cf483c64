/*
 * One survey step as JSON: its type picks the presentation, options feed the option types, and the
 * next step and button title each have a default plus a list of conditional maps from string to
 * string.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SelfReportSurveyStep implements Serializable {
  public String id;
  public SelfReportSurveyStepType type;
  public String title;
  public String description;

  @Json(name = "default-next-step")
  public String defaultNextStep;

  @Json(name = "conditional-next-step")
  public List<Map<String, String>> conditionalNextStep;

  @Json(name = "default-button-title")
  public String defaultButtonTitle;

  @Json(name = "conditional-button-title")
  public List<Map<String, String>> conditionalButtonTitle;

  public List<Map<String, String>> options;

  @Json(name = "date-range")
  public DateRange dateRange;

  @Json(name = "option-groups")
  public List<OptionGroup> optionGroups;
}
