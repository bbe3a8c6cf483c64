/*
 * Member list response for a group; each entry reuses OrgMember.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class GroupMembersResponse {

    public List<OrgMember> items;
}
