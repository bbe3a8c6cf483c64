/*
 * Builds a User from the fields the server sent, copying each field across and turning any missing
 * list into an empty one. The result therefore never needs a null check on its lists.
 */
package co.rallaro.sdk.api.user;

import co.rallaro.sdk.api.Card;
import co.rallaro.sdk.api.Name;
import co.rallaro.sdk.api.Org;
import co.rallaro.sdk.api.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The user as the server sends it.
 */
public class UserJsonResponse {

    public String id;
    public Name name;
    public String email;
    public String photo;
    public List<Card> cards;
    public List<Org> ownerOfOrg;
    public List<Org> memberOfOrg;

    /**
     * The lists are never null in the User.
     */
    public User toUser() {
        User user = new User();
        user.id = id;
        user.name = name;
        user.email = email;
        user.photo = photo;
        // Cards go into a new list, while a present ownerOfOrg or memberOfOrg list is the same
        // instance held by this response, so changing one of those in the User also changes the
        // response.
        user.cards = cards != null ? new ArrayList<>(cards) : new ArrayList<>();
        user.ownerOfOrg = ownerOfOrg != null ? ownerOfOrg : new ArrayList<>();
        user.memberOfOrg = memberOfOrg != null ? memberOfOrg : new ArrayList<>();
        return user;
    }
}
