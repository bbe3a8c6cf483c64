/*
 * Groups list response; each group is represented by an Org.
 */
package co.rallaro.sdk.api;

import java.util.List;

public class GroupsResponse {

    public List<Org> items;
}
