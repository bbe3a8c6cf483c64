/*
 * Holds a card's fields as read from the server and exposes them through getters. It also derives
 * two things: status checks against the two known strings, and the owner flag, which
 * updateOwnerFromOrgList recomputes.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * A card the user holds in an org; schema says which kind (access, visitor, health).
 */
public abstract class Card {

    public static final String STATUS_REJECTED = "rejected";
    public static final String STATUS_PERMISSION_PENDING = "permission_pending";

    String id;
    String name;
    String schema;
    String status;
    /**
     * The JSON key is org_id, while the field is orgId.
     */
    @Json(name = "org_id")
    String orgId;
    String photo;
    boolean enabled;
    boolean owner;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public String type() {
        return schema;
    }

    public String status() {
        return status;
    }

    public String orgId() {
        return orgId;
    }

    public String photo() {
        return photo;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean isOwner() {
        return owner;
    }

    /**
     * Keeps only the name's text; a null Name clears it.
     */
    public void setName(Name name) {
        this.name = name != null ? name.name : null;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * The constant is compared first, so a null status simply gives false.
     */
    public boolean isRejectedStatus() {
        return STATUS_REJECTED.equals(status);
    }

    public boolean isPermissionPending() {
        return STATUS_PERMISSION_PENDING.equals(status);
    }

    /**
     * The user owns this card when it belongs to one of the orgs they own.
     */
    public void updateOwnerFromOrgList(List<Org> ownerOfOrg) {
        // Reset first, so a card whose org has left the list loses ownership. Example: orgId "a"
        // with orgs [b, a] gives true, while a null list or a null orgId gives false.
        owner = false;
        if (ownerOfOrg != null && orgId != null) {
            for (Org org : ownerOfOrg) {
                if (orgId.equals(org.id)) owner = true;
            }
        }
    }
}
