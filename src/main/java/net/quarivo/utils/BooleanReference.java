package net.quarivo.utils;

/**
 * Holder for a Boolean value.
 *
 */
public final class BooleanReference{
    
	/**
	 * Each holder keeps its own value; who shares the holder sees what is set through it.
	 */
	private Boolean booleanValue;
    
    public BooleanReference(){
        
    }
    
    public BooleanReference(Boolean boolValue){
        booleanValue = boolValue;
    }
    
    public final void setBoolValue(Boolean val){
        booleanValue = val;
    }
    
    public final Boolean getBoolValue(){
        return booleanValue;
    }
    
}
