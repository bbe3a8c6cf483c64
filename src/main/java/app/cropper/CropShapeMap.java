/*
 * Maps each CropImageView.CropShape ordinal to a case number: RECTANGLE 1, OVAL 2,
 * RECTANGLE_VERTICAL_ONLY 3, RECTANGLE_HORIZONTAL_ONLY 4; any shape left unassigned reads as the
 * array default 0, which matches no case.
 */
package app.cropper;

import com.canhub.cropper.CropImageView;

// Ordinal lookup table for switches over CropImageView.CropShape.
public abstract class CropShapeMap {
    public static final int[] $SwitchMap$com$canhub$cropper$CropImageView$CropShape;

    static {
        int[] table = new int[CropImageView.CropShape.values().length];
        table[CropImageView.CropShape.RECTANGLE.ordinal()] = 1;
        table[CropImageView.CropShape.OVAL.ordinal()] = 2;
        table[CropImageView.CropShape.RECTANGLE_VERTICAL_ONLY.ordinal()] = 3;
        table[CropImageView.CropShape.RECTANGLE_HORIZONTAL_ONLY.ordinal()] = 4;
        $SwitchMap$com$canhub$cropper$CropImageView$CropShape = table;
    }
}
