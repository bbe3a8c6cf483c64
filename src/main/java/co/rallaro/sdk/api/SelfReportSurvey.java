/*
 * A survey's id together with its ordered list of steps.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class SelfReportSurvey {

    public String id;
    public List<SelfReportSurveyStep> steps;
}
