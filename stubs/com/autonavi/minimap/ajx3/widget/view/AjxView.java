/*
 * Stand-in for a view of the AJX page engine, drawn for one node of one page.
 */
package com.autonavi.minimap.ajx3.widget.view;

import android.content.Context;
import android.view.View;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;

public class AjxView extends View implements ViewExtension {
    private final Property property;

    public AjxView(Context context, AjxDomNode node, String jsPath) {
        super(context);
        property = new Property(node, () -> jsPath);
    }

    @Override
    public Property getProperty() {
        return property;
    }
}
