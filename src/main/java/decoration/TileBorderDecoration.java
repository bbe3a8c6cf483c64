/*
 * Reserves and paints the gaps between grid tiles of a RecyclerView. getItemOffsets gives each
 * tile room on the right and bottom, and on the left or top only when its adapter position is in
 * rowStartTiles or firstRowTiles. onDraw repeats that calculation for every visible child and
 * fills the reserved strips with the border colour.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

/**
 * Draws the menu grid's borders, each line once: every tile gets a border on its right and
 * bottom, tiles of the first row one on top and tiles that start a row one on the left, so a grid
 * of n rows has n + 1 horizontal lines of the given width.
 */
public class TileBorderDecoration extends RecyclerView.ItemDecoration {
    private final int borderWidth;
    private final Set<Integer> firstRowTiles;
    private final Set<Integer> rowStartTiles;
    private final Paint paint = new Paint();

    public TileBorderDecoration(Context context, int itemsPerRow, int borderWidth, int borderColor, Set<Integer> firstRowTiles, Set<Integer> rowStartTiles) {
        this.borderWidth = borderWidth;
        this.firstRowTiles = firstRowTiles;
        this.rowStartTiles = rowStartTiles;
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // For borderWidth 2, a tile in both sets gets (2, 2, 2, 2) and any other tile gets (0, 0,
        // 2, 2).
        outRect.set(rowStartTiles.contains(position) ? borderWidth : 0, firstRowTiles.contains(position) ? borderWidth : 0, borderWidth, borderWidth);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // One Rect is reused and overwritten for every child.
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Using the same offsets as the layout keeps the painted strips exactly on the
            // reserved space.
            getItemOffsets(offsets, child, parent, state);
            int left = child.getLeft() - offsets.left;
            int top = child.getTop() - offsets.top;
            int right = child.getRight() + offsets.right;
            int bottom = child.getBottom() + offsets.bottom;
            // Above and below strips span the full widened width and so cover the corners; a side
            // whose offset is 0 yields an empty rectangle that draws nothing.
            canvas.drawRect(left, top, right, child.getTop(), paint);
            canvas.drawRect(left, child.getBottom(), right, bottom, paint);
            canvas.drawRect(left, top, child.getLeft(), bottom, paint);
            canvas.drawRect(child.getRight(), top, right, bottom, paint);
        }
    }
}
