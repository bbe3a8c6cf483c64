/*
 * Holds one option's title and optional subtitle, shown as a row in the selection dialog.
 */
package com.dalteza.fusionapplication.common

data class Selection(val title : String, val subtitle : String?)
