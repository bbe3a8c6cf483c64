/*
 * Request body for creating an org; the name is a Name object, not a string.
 */
package co.rallaro.sdk.api;

public class CreateOrgRequest {

    public Name name;

    public CreateOrgRequest(Name name) {
        this.name = name;
    }
}
