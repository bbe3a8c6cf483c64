/*
 * Reads the session href as a URI and the "extra" object from a registration reply once, at
 * construction, and keeps both for later reads.
 */
package com.mellarel.security.mobileaccess;

import java.net.URI;

import org.json.JSONObject;

class RegistrationResponse
{
  private final URI mSessionUri;
  private final JSONObject mExtraData;

  RegistrationResponse(JSONWrapper root)
  {
    mSessionUri = root.get("session").get("href").asURI();
    mExtraData = root.get("extra").asJsonObject();
  }

  public JSONObject getExtraData()
  {
    return mExtraData;
  }

  public URI getSessionUri()
  {
    return mSessionUri;
  }
}
