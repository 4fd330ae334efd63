/*
 * Holds the graphics context, drawing size and background and foreground colors passed to axis
 * constructors. The constructor rejects null for each of them with IllegalArgumentException, but
 * the public fields can later be reassigned without that check.
 */
package Graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public final class GraphBase {

    public Graphics g;
    public java.awt.Dimension size;
    public Color background;
    public Color foreground;

    public GraphBase(Graphics g, java.awt.Dimension size, Color background) {
        // Foreground defaults to white when only a background is given.
        this(g, size, background, Color.white);
    }

    public GraphBase(Graphics g, java.awt.Dimension size, Color background, Color foreground) {
        if (g == null)          throw new IllegalArgumentException("g is null");
        if (size == null)       throw new IllegalArgumentException("size is null");
        if (background == null) throw new IllegalArgumentException("background is null");
        if (foreground == null) throw new IllegalArgumentException("foreground is null");

        this.g          = g;
        this.size       = size;
        this.background = background;
        this.foreground = foreground;
    }
}
