/*
 * Lists the theme's font weights as constants that callers can switch on.
 */
package com.dalteza.fusionapplication.utility;

/** The font weights the theme names: "regular", "semi_bold" and "bold". */
public enum FontWeight {
    REGULAR, SEMI_BOLD, BOLD
}
