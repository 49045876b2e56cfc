/*
 * Tests that DocumentRenderer prints a JTextPane page by page under the Printable contract. Each
 * page index gives PAGE_EXISTS until the text runs out, and then NO_SUCH_PAGE. The paper is 300 by
 * 400 points with 20-point margins, which leaves a 260 by 360 imageable area. Pages are drawn into
 * images so that the test can count them and check where ink lands.
 */
package utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import javax.swing.JTextPane;

import org.junit.Test;

public class DocumentRendererTest
{
    @Test
    public void printsPageByPageAtThePrintableWidth() throws Exception
    {
        JTextPane pane = new JTextPane();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++)
        {
            text.append("line ").append(i).append('\n');
        }
        pane.setText(text.toString());

        PageFormat format = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(300, 400);
        paper.setImageableArea(20, 20, 260, 360);
        format.setPaper(paper);

        DocumentRenderer renderer = new DocumentRenderer();
        // The renderer takes the pane through its field, with no setter involved.
        renderer.pane = pane;
        BufferedImage page = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        int pages = 0;
        // The count stops at the first index that gives NO_SUCH_PAGE, so pages ends equal to the
        // number of existing pages, indices 0 to pages - 1.
        while (renderer.print(page.createGraphics(), format, pages) == Printable.PAGE_EXISTS)
        {
            pages++;
        }
        // 200 lines of some 15 points, 360 points a page
        assertTrue("pages " + pages, pages > 5 && pages < 15);
        // An index past the last page must also give NO_SUCH_PAGE.
        assertEquals(Printable.NO_SUCH_PAGE, renderer.print(page.createGraphics(), format, pages + 1));

        // the first page has text inside the printable area and nothing in the margin
        BufferedImage first = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = first.createGraphics();
        g.setColor(Color.white);
        // A white background means any dark pixel afterwards was drawn by the renderer.
        g.fillRect(0, 0, 300, 400);
        renderer.print(g, format, 0);
        assertTrue(hasInk(first, 20, 20, 260, 360));
        // Rows 0 to 18 lie in the top margin and must stay white.
        assertTrue(!hasInk(first, 0, 0, 300, 19));
    }

    /**
     * Returns true at the first pixel in the rectangle whose packed RGB value, with alpha masked
     * off, is below 0x808080. The red byte weighs most in that comparison: white 0xffffff never
     * counts and black 0 always does.
     */
    private boolean hasInk(BufferedImage p_image, int p_x, int p_y, int p_width, int p_height)
    {
        for (int x = p_x; x < p_x + p_width; x++)
        {
            for (int y = p_y; y < p_y + p_height; y++)
            {
                if ((p_image.getRGB(x, y) & 0xffffff) < 0x808080)
                {
                    return true;
                }
            }
        }
        return false;
    }
}
