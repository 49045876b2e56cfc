import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class RabtPadClosure57
    extends InternalFrameAdapter
{
    private final RabtPad rabtPad;

    
    RabtPadClosure57(RabtPad rabtPad)
    {
        
        this.rabtPad = rabtPad; 
    }

    
    /**
     * Closing an inner document frame closes the active file through RabtPad, passing no event.
     */
    public void internalFrameClosing(InternalFrameEvent e)
    {
        
        rabtPad.closeActiveFile(null);
    } 
}
