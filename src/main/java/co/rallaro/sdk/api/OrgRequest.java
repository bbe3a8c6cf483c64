/*
 * Request body that carries only the Name to give an organisation.
 */
package co.rallaro.sdk.api;

public class OrgRequest {

    public Name name;

    public OrgRequest(Name name) {
        this.name = name;
    }
}
