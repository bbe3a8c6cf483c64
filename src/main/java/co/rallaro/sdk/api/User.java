/*
 * The signed-in user: identity fields, cards, and the organisations the user owns or belongs to.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class User {

    public String id;
    public Name name;
    public String email;
    public String photo;
    public List<Card> cards;
    public List<Org> ownerOfOrg;
    public List<Org> memberOfOrg;
}
