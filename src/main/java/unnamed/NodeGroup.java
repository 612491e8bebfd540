/*
 * Keeps an ordered, growable array of child nodes: onSetup appends a child, onClear empties the
 * array, and copyChildrenFrom rebuilds it through a map from source nodes to copies.
 * collectChildren first passes each direct child to the visitor and then descends into each child
 * through a shared helper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A Node that contains children
 */
public class NodeGroup extends Node implements ThemeCallback {

    public Node[] children = new Node[4];
    public int childCount = 0;

    public void collectChildren(ArrayList<Collector> collectors, int flags, Collector visitor) {
        for (int i = 0; i < childCount; i++) {
            visitor.accept(children[i]);
        }
        for (int i = 0; i < childCount; i++) {
            DependencyFinder.helper.visitChildren(children[i], flags, collectors, visitor);
        }
    }

    @Override
    public void onUpdate(Visitor visitor) {

    }

    @Override
    public void onSetup(Node node) {
        // Null and the group itself are ignored, so a group never lists itself as a child.
        if (node != this && node != null) {
            // Capacity doubles when full: with 4 slots filled, adding a fifth child grows the
            // array to 8.
            if (childCount + 1 > children.length) {
                children = Arrays.copyOf(children, children.length * 2);
            }
            children[childCount] = node;
            childCount += 1;
        }
    }

    @Override
    public void onClear() {
        childCount = 0;
        Arrays.fill(children, null);
    }

    @Override
    public void copyChildrenFrom(Node source, HashMap<Node, Node> map) {
        super.copyChildrenFrom(source, map);
        NodeGroup group = (NodeGroup) source;
        childCount = 0;
        int count = group.childCount;
        for (int i = 0; i < count; i++) {
            // A source child that has no entry in the map yields null, which onSetup drops, so the
            // copy can have fewer children than the source.
            onSetup(map.get(group.children[i]));
        }
    }
}
