/*
 * Stand-in for the AJX page engine's view interface: a view drawn for a DOM node of a page.
 */
package com.autonavi.minimap.ajx3.widget.view;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;

public interface ViewExtension {
    Property getProperty();

    /**
     * The page a view belongs to.
     */
    interface AjxContext {
        String getJsPath();
    }

    /**
     * What a view is drawn from: its node, on its page.
     */
    class Property {
        private final AjxDomNode node;
        private final AjxContext ajxContext;

        public Property(AjxDomNode node, AjxContext ajxContext) {
            this.node = node;
            this.ajxContext = ajxContext;
        }

        public AjxDomNode getNode() {
            return node;
        }

        public AjxContext getAjxContext() {
            return ajxContext;
        }
    }
}
