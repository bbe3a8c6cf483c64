package co.rallaro.sdk.api;

/**
 * Part of the health survey JSON; its contents are passed through unread.
 */
public class SelfReportSurveyResponseMessage {
}
