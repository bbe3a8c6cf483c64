/*
 * Request body with the user's id token; having no getters, it is read from its field.
 */
package app.tortanix.payload;

/**
 * The body that links an account to an integration: the user's id token.
 */
public class EnrollmentBody {
    private final String idToken;

    public EnrollmentBody(String idToken) {
        this.idToken = idToken;
    }
}
