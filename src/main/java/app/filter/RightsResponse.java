/*
 * Holds the array of rights returned for the user.
 */
package app.filter;

/**
 * The rights the server holds for the enrolled user.
 */
public class RightsResponse {
    private AccessRight[] rights;

    public AccessRight[] getRights() {
        return rights;
    }
}
