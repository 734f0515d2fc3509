/*
 * Collects ViewMessage errors in two places at once: a map keyed by a string and a list in the
 * order they were added. Index lookups, size and toString read the list, while key lookups,
 * getKeys and isError read the map. Colour, sheet visibility and language are stored display
 * settings, set by default to red, visible and "jp".
 */
package org.brarora.view.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewMessages implements Serializable{

    /**
     * A repeated key replaces the earlier entry here, while the list below keeps both entries.
     */
    protected Map _errors = new HashMap();
    private List _errorsList = new ArrayList();

    private String _color = "red";
    private boolean _isSheetVisible = true;
    private String _language = "jp";
    
    public ViewMessages(){}
    
    public String getLanguage() {
        return _language;
    }

    public void setLanguage(String language) {
        this._language = language;
    }
    
    public boolean isSheetVisible() {
        return _isSheetVisible;
    }

    public void setSheetVisible(boolean isSheetVisible) {
        this._isSheetVisible = isSheetVisible;
    }

    public String getColor() {
        return _color;
    }

    public void setColor(String color) {
        this._color = color;
    }
    
    /**
     * Every error added without a key shares validate_error. After two such calls, size() is 2,
     * getKeys() has one entry, and getError("validate_error") returns the second message.
     */
    public void addError(ViewMessage error) {
        addError("validate_error",error);
    }
    
    public void addError(String key, ViewMessage error) {
        _errors.put(key, error);
        _errorsList.add(error);
    }
    
    public void clear(){
        _errors.clear();
        _errorsList.clear();
    }
    
    public ViewMessage getError(int index){
        return (ViewMessage)_errorsList.get(index);
    }
    
    public ViewMessage getError(String key){
        return (ViewMessage)_errors.get(key);
    }
    
    /**
     * addError always fills both collections and clear always empties both, so this gives the same
     * answer as size() > 0.
     */
    public boolean isError(){
        if(_errors.size() != 0) return true;
        else return false;
    }

    public int size(){
        return _errorsList.size();
    }
    
    public ViewMessage get(int index){
        return (ViewMessage)_errorsList.get(index);
    }
    
    /**
     * Keys come in HashMap iteration order, not the order they were added.
     */
    public String[] getKeys(){
        Iterator it = _errors.keySet().iterator();
        String[] result = new String[_errors.size()];
        int count = 0;
        while(it.hasNext()){
            result[count] = (String)it.next();
            count++;
        }
        return result;
    }
    
    public String toString(){
        StringBuffer sb = new StringBuffer();
        for(int i = 0;i < size();i++){
            ViewMessage value = get(i);
            sb.append(value);
        }
        return sb.toString();
    }
}
