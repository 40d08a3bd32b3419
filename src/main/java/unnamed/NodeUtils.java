/*
 * Helpers over AjxDomNode trees: descending by child index, gathering texts depth first, finding a
 * node's tracking wrapper and index, and reading a view's screen position. Text comes only from
 * the text attribute of label and richtext nodes, plus input and textarea placeholders when asked.
 * The recursive walks follow getChildren().
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;
import com.autonavi.minimap.ajx3.dom.ajxnode.AjxListCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the AJX DOM for the auto-tracking.
 */
public class NodeUtils {

    /**
     * Goes down depth levels, taking the child at index on each; stops at the last node that has
     * no such child.
     */
    public static AjxDomNode getNodeAt(AjxDomNode node, int index, int depth) {
        // The loop stops early once a node has no child at index: with depth 3 and index 0 on
        // root→a→b, where b is childless, it returns b after two steps.
        for (int i = 0; i < depth && node.getChildren().size() > index; i++) {
            node = node.getChildren().get(index);
        }
        return node;
    }

    /**
     * Adds the texts of the nodes and their descendants, depth first, to texts; level is the
     * nodes' depth below where the walk began.
     */
    public static ArrayList<String> collectTexts(List<AjxDomNode> nodes, ArrayList<String> texts, int level) {
        if (nodes == null) {
            return texts;
        }
        for (AjxDomNode node : nodes) {
            // Placeholders are never collected here; a node's own text is added before its
            // descendants' texts.
            String text = textOf(node, false);
            if (!TextUtils.isEmpty(text)) {
                texts.add(text);
            }
            // Recurses into every node whether or not it had text, so all nested labels are
            // collected.
            collectTexts(node.getChildren(), texts, level + 1);
        }
        return texts;
    }

    /**
     * The first text among the nodes and their descendants, depth first; an input's placeholder
     * counts only when placeholders is set. Null when there is none.
     */
    public static String findFirstText(List<AjxDomNode> nodes, int level, boolean placeholders) {
        if (nodes == null) {
            return null;
        }
        for (AjxDomNode node : nodes) {
            String text = textOf(node, placeholders);
            // A node's own text wins; only when it is empty are the children searched, and the
            // first non-empty hit ends the whole walk.
            if (TextUtils.isEmpty(text)) {
                text = findFirstText(node.getChildren(), level + 1, placeholders);
            }
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return null;
    }

    private static String textOf(AjxDomNode node, boolean placeholders) {
        String tag = node.getTagName();
        Object text = null;
        if ("label".equals(tag) || "richtext".equals(tag)) {
            text = node.getAttributeValue("text");
        } else if (placeholders && ("input".equals(tag) || "textarea".equals(tag))) {
            text = node.getAttributeValue("placeholder");
        }
        // Any attribute value is turned to text with String.valueOf, so a numeric attribute yields
        // its digits.
        return text == null ? null : String.valueOf(text);
    }

    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        // Fills x at [0] and y at [1] in screen pixels, so the status bar's height is included.
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * The nearest of the node and its ancestors that carries a track_id or is a list cell; null
     * when none does.
     */
    public static AjxDomNode getWrapperNode(AjxDomNode node) {
        for (; node != null; node = node.getParent()) {
            // A track_id of any value, or being a list cell, is enough; the starting node is
            // checked before its ancestors.
            if (node.getAttributeValue("track_id") != null || node instanceof AjxListCell) {
                return node;
            }
        }
        return null;
    }

    /**
     * The node's place among its parent's children, 0 for a root.
     */
    public static int getNodeIndex(AjxDomNode node) {
        AjxDomNode parent = node.getParent();
        // indexOf gives -1 if the parent does not list the node among its children.
        return parent == null ? 0 : parent.getChildren().indexOf(node);
    }

    public static AjxDomNode getParentNode(AjxDomNode node) {
        return node == null ? null : node.getParent();
    }
}
