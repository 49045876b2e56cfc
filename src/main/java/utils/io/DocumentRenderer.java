package utils.io;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.EditorKit;
import javax.swing.text.View;

/**
 * Prints the document of an editor pane, laid out at the page's printable width, page by page.
 * Pages break between lines.
 */
public class DocumentRenderer implements Printable {
    private static Logger logger = Logger.getLogger("DocumentRenderer");

    /** the pane whose document is printed */
    JEditorPane pane;
    /** a pane sharing that document, laid out at the page's width */
    private JEditorPane printPane;
    /** the y coordinate at which each page starts, in printPane */
    private List<Integer> pageStarts;

    /**
     * Asks for a printer with the print dialog, then prints the pane's document; cancel prints
     * nothing.
     */
    public void print(JEditorPane p_pane) {
        PrinterJob job = PrinterJob.getPrinterJob();

        pane = p_pane;
        // Cleared so each print lays the document out afresh instead of reusing the last page
        // breaks.
        pageStarts = null;
        job.setPrintable(this);
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException exp) {
                // the cause tells more, such as a missing print command
                Throwable reason = exp.getCause() == null ? exp : exp.getCause();
                logger.warning("Printing failed: " + reason);
                JOptionPane.showMessageDialog(null, "The document could not be printed:\n" + reason);
            }
        }
        if (printPane != null) {
            // the document stops updating the print layout
            printPane.setDocument(printPane.getEditorKit().createDefaultDocument());
        }
    }

    public int print(Graphics g, PageFormat p_format, int p_page) {
        int width = (int) p_format.getImageableWidth();
        int height = (int) p_format.getImageableHeight();

        // The printer may ask for the same page more than once, so the layout is reused unless the
        // width has changed.
        if (pageStarts == null || printPane.getWidth() != width) {
            layOut(width, height);
        }
        // An empty document still has one page starting at 0; asking past the last page ends the
        // job.
        if (p_page >= pageStarts.size()) {
            return NO_SUCH_PAGE;
        }

        int top = pageStarts.get(p_page);
        // A page stops where the next one starts, so the line that moved on is not drawn twice;
        // the last page gets a full height.
        int bottom = p_page + 1 < pageStarts.size() ? pageStarts.get(p_page + 1) : top + height;
        // A copy, so the translations and the clip stay off the printer's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(p_format.getImageableX(), p_format.getImageableY());
        g2.clipRect(0, 0, width, bottom - top);
        g2.translate(0, -top);
        printPane.paint(g2);
        g2.dispose();
        return PAGE_EXISTS;
    }

    /** Lays the document out at the given width and finds where each page starts. */
    private void layOut(int p_width, int p_height) {
        printPane = new JEditorPane();
        // A cloned kit, so the print layout builds its own views and leaves the screen pane's
        // alone.
        printPane.setEditorKit((EditorKit) pane.getEditorKit().clone());
        // The document is shared, so edits made meanwhile reach this layout; print() detaches it
        // afterwards.
        printPane.setDocument(pane.getDocument());
        // No border, so line coordinates start at the printable area's edge.
        printPane.setBorder(null);
        // First sized very tall so the preferred height is found at this width; half of MAX_VALUE
        // keeps later additions from overflowing.
        printPane.setSize(p_width, Integer.MAX_VALUE / 2);
        printPane.setSize(p_width, printPane.getPreferredSize().height);

        List<Rectangle> lines = new ArrayList<Rectangle>();
        View root = printPane.getUI().getRootView(printPane);
        root.setSize(p_width, printPane.getHeight());
        collectLines(root, new Rectangle(0, 0, p_width, printPane.getHeight()), lines);

        pageStarts = new ArrayList<Integer>();
        pageStarts.add(0);
        for (Rectangle line : lines) {
            int pageTop = pageStarts.get(pageStarts.size() - 1);
            // a line that would cross the page's bottom starts the next page
            if (line.y > pageTop && line.y + line.height > pageTop + p_height) {
                pageStarts.add(line.y);
            }
        }
    }

    /** Collects the allocations of the leaf views, each a piece of one line, top to bottom. */
    private void collectLines(View p_view, Shape p_alloc, List<Rectangle> p_lines) {
        // Only leaves are collected; each one's allocation is its piece of a line.
        if (p_view.getViewCount() == 0) {
            p_lines.add(p_alloc.getBounds());
            return;
        }
        for (int i = 0; i < p_view.getViewCount(); i++) {
            Shape child = p_view.getChildAllocation(i, p_alloc);
            // A child with no allocation gives null and is skipped.
            if (child != null) {
                collectLines(p_view.getView(i), child, p_lines);
            }
        }
    }
}
