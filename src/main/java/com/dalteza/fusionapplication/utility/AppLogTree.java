package com.dalteza.fusionapplication.utility;

import timber.log.Timber;

/**
 * Declares no members; all behaviour comes from Timber.Tree.
 */
public abstract class AppLogTree extends Timber.Tree {

}
