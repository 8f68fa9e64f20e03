/*
 * Wraps the JSON state of a modal, reading its id, view URL and showing and forced flags from the
 * stored data each time a getter is called.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class ModalState extends JsonDataObject {
	
    @Override
    public JsonDataObject setData(final String jsonData) {
            return parse(jsonData);        
    }

    /**
     * The parsing method
     *
     * @param jsonData
     * @return this
     */
    public ModalState parse(final String jsonData) {            
            return (ModalState) super.setData(jsonData);
    }
    
    public String getModalId(){
    	return getStringForKey("modalId");
    }
    
    public boolean isShowing(){
    	// The stored value is unboxed to boolean, so "showing" must hold a JSON boolean; isForced
    	// has the same requirement for "forced".
    	return (boolean) getObjectForKey("showing");
    }
    
    public boolean isForced(){
    	return (boolean) getObjectForKey("forced");    	
    }
    
    public String getViewUrl(){
    	return getStringForKey("viewUrl");
    }
    
   
	
}
