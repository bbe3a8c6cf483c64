/*
 * Subclass of FileProvider that adds no behavior of its own.
 */
package com.dalteza.fusionapplication.common;

import androidx.core.content.FileProvider;

public class CbreFileProvider extends FileProvider {
}
