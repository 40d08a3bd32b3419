/*
 * Stand-in for the AJX page engine's list cell node.
 */
package com.autonavi.minimap.ajx3.dom.ajxnode;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;

public class AjxListCell extends AjxDomNode {
    public AjxListCell(String tagName) {
        super(tagName);
    }
}
