/*
 * Byte offsets within the table header: version at zero, and headerLength equal to one Fixed
 * value's size.
 */
package com.google.typography.font.sfntly.table.bitmap;

import com.google.typography.font.sfntly.data.FontData$DataSize;

public enum EbdtTable$Offset {
  version(0),
  headerLength(FontData$DataSize.Fixed.size());

  protected final int offset;

  private EbdtTable$Offset(int offset) {
    this.offset = offset;
  }
}
