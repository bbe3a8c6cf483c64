/*
 * Enumerates the two glyph kinds, simple and composite, with no attached data.
 */
package com.google.typography.font.sfntly.table.truetype;

public enum Glyph$GlyphType {
  Simple,
  Composite;
}
