/*
 * A Swing label whose string form is its current text rather than the component description.
 */
package net.quarivo.beans.ui;

import javax.swing.JLabel;

public class RabtLabel extends JLabel
{
    public RabtLabel()
    {
        super();
    }

    public RabtLabel(String p_text)
    {
        super(p_text);
    }


    public String toString()
    {
        return getText();
    }
}
