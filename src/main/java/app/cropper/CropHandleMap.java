/*
 * Maps each CropWindowMoveHandler.Type ordinal to a case number from 1 to 9, with the four corners
 * first, then the four edges, then CENTER, so a switch on the table picks its branch by that
 * number.
 */
package app.cropper;

import com.canhub.cropper.CropWindowMoveHandler;

// Ordinal lookup table for switches over CropWindowMoveHandler.Type.
public abstract class CropHandleMap {
    public static final int[] $SwitchMap$com$canhub$cropper$CropWindowMoveHandler$Type;

    static {
        // The array is sized from values(), so any ordinal is a valid index, and a type not
        // assigned below reads as 0.
        int[] table = new int[CropWindowMoveHandler.Type.values().length];
        table[CropWindowMoveHandler.Type.TOP_LEFT.ordinal()] = 1;
        table[CropWindowMoveHandler.Type.TOP_RIGHT.ordinal()] = 2;
        table[CropWindowMoveHandler.Type.BOTTOM_LEFT.ordinal()] = 3;
        table[CropWindowMoveHandler.Type.BOTTOM_RIGHT.ordinal()] = 4;
        table[CropWindowMoveHandler.Type.LEFT.ordinal()] = 5;
        table[CropWindowMoveHandler.Type.TOP.ordinal()] = 6;
        table[CropWindowMoveHandler.Type.RIGHT.ordinal()] = 7;
        table[CropWindowMoveHandler.Type.BOTTOM.ordinal()] = 8;
        table[CropWindowMoveHandler.Type.CENTER.ordinal()] = 9;
        $SwitchMap$com$canhub$cropper$CropWindowMoveHandler$Type = table;
    }
}
