/*
 * Two optional strings, null until set, printed by toString in brace-delimited form.
 */
package co.rallaro.sdk.api;

public class HealthTraceDiagnostics
{

    public String userAgent;
    public String identifierForVendor;

    @Override
    public String toString() {
        return String.format("{userAgent:%s, identifierForVendor:%s, }", userAgent , identifierForVendor);

    }

}
