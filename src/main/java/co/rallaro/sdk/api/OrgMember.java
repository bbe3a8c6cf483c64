/*
 * One member of an organisation: an id, a Name and a photo string.
 */
package co.rallaro.sdk.api;

public class OrgMember {

    public String id;
    public Name name;
    public String photo;
}
