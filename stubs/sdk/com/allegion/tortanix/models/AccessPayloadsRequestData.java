package com.allegion.tortanix.models;

import java.io.Serializable;

/**
 * Stand-in for the access-lock vendor SDK's payload request entry (no public artifact):
 * app/tortanix/payload/AccessPayloadsBody only carries an array of them.
 */
public class AccessPayloadsRequestData implements Serializable {
}
