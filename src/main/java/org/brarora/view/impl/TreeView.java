package org.brarora.view.impl;

import java.util.HashMap;
import java.util.Map;

import org.brarora.data.DataObject;
import org.brarora.data.ml.Freedom;
import org.brarora.view.GenesisView;

public class TreeView extends GenesisView{

    public TreeView(Freedom node){
        super(node);
    }

    public void display(DataObject data){
    
        start();
        
        Freedom source = getTemplate("tree");
        
        Map map = new HashMap();
        
        for(int i = 0; i < source.size(); i++){
            // Copies are taken before the template's children are cleared below. A later child with
            // the same node name replaces the earlier one in the map.
            Freedom target = source.get(i).deepCopy();
            String nodeName = target.getNodeName();
            map.put(nodeName, target);
        }
        
        source.removeChildren(); 
              
        // The data must be a Freedom, or this cast throws ClassCastException.
        Freedom tree = (Freedom)data;
        tree.setNodeName("ul");
        
        setTree(source, map, tree);
        
        log();
    }
    
    private void setTree(Freedom html, Map map, Freedom tree){
    
        // Only nodes whose name matches a template produce output. Unmatched nodes are not
        // rendered themselves.
        for(int i = 0; i < tree.size(); i++){
            Freedom node = tree.get(i);
            String nodeName = node.getNodeName();
            Freedom htmlSource = (Freedom)map.get(nodeName);
            if(htmlSource != null){
                Freedom copy = htmlSource.deepCopy();
                copy.setBindValue(node);
                // Each matched node gets its own nested ul, and its children are rendered inside
                // it.
                Freedom ul = html.newChild("ul");
                ul.marge(copy);
                setTree(ul, map, node);
            } else {
                // no template for this node: render its children at the current level
                setTree(html, map, node);
            }        
        }
    }
}
