/*
 * Request body that carries only the Name to give the user.
 */
package co.rallaro.sdk.api;

public class UserRequest {

    public Name name;

    public UserRequest(Name name) {
        this.name = name;
    }
}
