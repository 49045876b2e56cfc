/*
 * Passes the closing of an internal document frame to the RabtPad given at construction, calling
 * its closeActiveFile with null rather than the event.
 */
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class DocFrameCloseListener
    extends InternalFrameAdapter
{
    private final RabtPad rabtPad;

    
    DocFrameCloseListener(RabtPad rabtPad)
    {
        
        this.rabtPad = rabtPad; 
    }

    
    public void internalFrameClosing(InternalFrameEvent e)
    {
        
        rabtPad.closeActiveFile(null);
    } 
}
