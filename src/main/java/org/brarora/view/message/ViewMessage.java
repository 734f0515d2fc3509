/*
 * Holds one view message: an item name, the message text, an optional key and an optional array of
 * values. toString writes the name, key and message as three labelled lines, each ended with
 * EzProperty.LS.
 */
package org.brarora.view.message;

import java.io.Serializable;

import org.brarora.common.ez.EzProperty;

public class ViewMessage implements Serializable{

    protected String _name;
    protected String _key;
    protected String _message;
    protected String[] _values;
    
    public ViewMessage(){}
    
    /**
     * Sets the name to an empty string instead of leaving it null; the key and values stay null.
     */
    public ViewMessage(String message){
        _name = "";
        _message = message;
    }
    
    public ViewMessage(String name, String message){
        _name = name;
        _message = message;
    }

    public ViewMessage(String name, String message, String key){
        _name = name;
        _message = message;
        _key = key;
    }

    /**
     * Only this constructor sets the values array, since there is no setter, and the array is kept
     * as passed.
     */
    public ViewMessage(String name, String message, String key, String[] values){
        _name = name;
        _message = message;
        _key = key;
        _values = values;
    }
    
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }
    
    public String getKey(){
        return _key;
    }
    
    public void setKey(String key){
        _key = key;
    }
    
    public String getMessage(){
        return _message;
    }
    
    public void setMessage(String message){
        _message = message;
    }

    public String[] getValues(){
        return _values;
    }
    
    /**
     * The values array is not printed, and any field never set appears as the text null.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append(new StringBuffer("項目名     : ").append(_name).append(EzProperty.LS).toString());
        sb.append(new StringBuffer("キー値     : ").append(_key).append(EzProperty.LS).toString());
        sb.append(new StringBuffer("メッセージ : ").append(_message).append(EzProperty.LS).toString());
        return sb.toString();
    }
}
