package com.dalteza.fusionapplication.utility;

import timber.log.b_2;

/**
 * Declares no members; all behaviour comes from b_2.
 */
public abstract class AppLogTree extends b_2 {

}
