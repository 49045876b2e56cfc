package net.quarivo.utils;

/**
 * Holder for a Boolean value.
 *
 */
public final class BooleanReference{
    
	/**
	 * The field is static, so every BooleanReference instance shares one value and a set through
	 * any instance is seen by all.
	 */
	private static Boolean booleanValue;
    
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
