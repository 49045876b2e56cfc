package utils.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;

/**
 * A ruler for the headers of a scroll pane, with tick marks and numbers in centimetres or inches
 * at the screen's resolution.
 */
public class UjalaRuler extends JComponent {
    /**
     * Any other orientation value draws the ruler vertically.
     */
    public static final int HORIZONTAL = 0;

    /**
     * The ruler's thickness in pixels, across its length.
     */
    private static final int SIZE = 35;

    private int orientation;
    private double halfUnit;

    /**
     * @param p_orientation 0 horizontal, 1 vertical
     * @param p_metric true for centimetres, false for inches
     */
    public UjalaRuler(int p_orientation, boolean p_metric) {
        orientation = p_orientation;
        int inch = Toolkit.getDefaultToolkit().getScreenResolution();
        // a tick every half centimetre, or every half inch
        halfUnit = (p_metric ? inch / 2.54 : inch) / 2;
    }

    public void setPreferredHeight(int p_height) {
        setPreferredSize(new Dimension(SIZE, p_height));
    }

    public void setPreferredWidth(int p_width) {
        setPreferredSize(new Dimension(p_width, SIZE));
    }

    protected void paintComponent(Graphics g) {
        Rectangle drawHere = g.getClipBounds();

        g.setColor(Color.lightGray);
        // Only the clip is filled and drawn, so scrolling repaints just the newly exposed strip.
        g.fillRect(drawHere.x, drawHere.y, drawHere.width, drawHere.height);
        g.setFont(new Font("SansSerif", Font.PLAIN, 10));
        g.setColor(Color.black);

        int from = orientation == HORIZONTAL ? drawHere.x : drawHere.y;
        int to = from + (orientation == HORIZONTAL ? drawHere.width : drawHere.height);

        // from the first tick at or before the clip's start; every second tick is a whole unit
        for (int tick = (int) (from / halfUnit); tick * halfUnit < to; tick++) {
            // Each tick is rounded from its own product, so rounding errors do not add up along
            // the ruler.
            int i = (int) Math.round(tick * halfUnit);
            int tickLength = tick % 2 == 0 ? 10 : 4;
            // Even ticks are whole units, so tick 6 is labelled 3.
            String text = tick % 2 == 0 ? Integer.toString(tick / 2) : null;
            if (orientation == HORIZONTAL) {
                g.drawLine(i, SIZE - 1, i, SIZE - tickLength - 1);
                if (text != null) {
                    g.drawString(text, i + 2, 21);
                }
            } else {
                g.drawLine(SIZE - 1, i, SIZE - tickLength - 1, i);
                if (text != null) {
                    g.drawString(text, 9, i + 12);
                }
            }
        }
    }
}
