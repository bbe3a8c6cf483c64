/*
 * Serializable line and column pair with value equality on both fields and a shared sentinel for
 * an unknown position.
 */
package app.positions;

import java.io.Serializable;

public final class Position implements Serializable {
    private final int line;
    private final int column;
    /**
     * Sentinel for no known position, returned by getNone; since equals compares fields, any other
     * Position(-1, -1) equals it too.
     */
    private static final Position NONE = new Position(-1, -1);
    public static final PositionCompanion Companion = new PositionCompanion(null);

    public Position(int line, int column) {
        this.line = line;
        this.column = column;
    }

    public static final Position getNone() {
        return NONE;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Position)) {
            return false;
        } else {
            Position position = (Position) other;
            return this.line == position.line && this.column == position.column;
        }
    }

    public int hashCode() {
        return this.line * 31 + this.column;
    }

    public String toString() {
        // Formats as Position(line=3, column=7).
        StringBuilder builder = (new StringBuilder()).append("Position(line=");
        builder.append(this.line).append(", ");
        builder.append("column=").append(this.column).append(")");
        return builder.toString();
    }

}
