/*
 * An organisation as the server describes it: its id, a Name and a photo string.
 */
package co.rallaro.sdk.api;

public class Org {

    public String id;
    public Name name;
    public String photo;
}
