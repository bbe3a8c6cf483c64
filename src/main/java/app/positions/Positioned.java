/*
 * Gives the file path and source position of whatever implements it.
 */
package app.positions;

public interface Positioned {

    String getFilePath();

    Position getPosition();
}
