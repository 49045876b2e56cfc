/*
 * Builds an internal document frame whose content pane is a RabtTextPane made for the given
 * content type. The pane's scroll pane gets a horizontal ruler as column header and a vertical
 * ruler as row header. Each ruler is 35 pixels thick, with its length taken from the frame's
 * preferred size before packing.
 */
package doc;

import javax.swing.JInternalFrame;

import net.quarivo.beans.text.RabtTextPane;

import utils.ui.UjalaRuler;

public class RabtDocIFrame extends JInternalFrame
{
    private RabtTextPane contentPane;
    
    private UjalaRuler columnView;
    private UjalaRuler rowView;
    
    public RabtDocIFrame(String p_contentType)
    {
        contentPane=new RabtTextPane(this,p_contentType);
        
        setContentPane(contentPane);
        
        // horizontal ruler
        columnView = new UjalaRuler(UjalaRuler.HORIZONTAL,true);
        columnView.setPreferredHeight(35);
        columnView.setPreferredWidth(getPreferredSize().width);

        // vertical ruler
        rowView = new UjalaRuler(1,true);
        rowView.setPreferredHeight(this.getPreferredSize().height);
        rowView.setPreferredWidth(35);
                
        contentPane.getScrollPane().setColumnHeaderView(columnView);
        contentPane.getScrollPane().setRowHeaderView(rowView);
        
        // Packing comes after the rulers are attached, so the packed size takes the header views
        // into account.
        initComponents();
    }
    
    private void initComponents()
    {
       
        pack();
    }


    /**
     * Gives callers the text pane that fills this frame.
     */
    public RabtTextPane getRabtTextPane()
    {
        return contentPane;
    }
    
    
}
