/*
 * Passes the main window's closing event to the RabtPad given at construction, whose exitForm
 * receives that event.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RabtPadWindowListener
    extends WindowAdapter
{
    private final RabtPad rabtPad;

    
    RabtPadWindowListener(RabtPad rabtPad)
    {
        
        this.rabtPad = rabtPad; 
    }

    
    public void windowClosing(WindowEvent evt)
    {
        
        rabtPad.exitForm(evt);
    } 
}
