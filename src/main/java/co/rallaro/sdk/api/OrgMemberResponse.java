/*
 * A list of organisation members, held in the items field.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class OrgMemberResponse {

    public List<OrgMember> items;
}
