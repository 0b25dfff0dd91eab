/*
 * Immutable description of one tree node for the list adapter: the constructor fixes the node id,
 * its depth level and three flags, and the getters hand them back unchanged.
 */
package kr.co.solvemex.messenger.treeview;

/**
 * The class encapsulates information about the tree view node
 * required by the list adapter.
 */
public class TreeNodeInfo<T> {
    private final T id;
    private final int level;
    private final boolean withChildren;
    private final boolean visible;
    private final boolean expanded;

    /**
     * Every field is final, so a changed expanded or visible state needs a new instance rather
     * than an update.
     */
    public TreeNodeInfo(final T id, final int level, final boolean withChildren, final boolean visible,
                        final boolean expanded) {
        this.id = id;
        this.level = level;
        this.withChildren = withChildren;
        this.visible = visible;
        this.expanded = expanded;
    }

    public T getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean hasChildren() {
        return withChildren;
    }

    @Override
    public String toString() {
        // Lists all five fields in declaration order, e.g. TreeNodeInfo [id=7, level=1,
        // withChildren=true, visible=true, expanded=false].
        return new StringBuilder("TreeNodeInfo [id=").append(id)
                .append(", level=").append(level)
                .append(", withChildren=").append(withChildren)
                .append(", visible=").append(visible)
                .append(", expanded=").append(expanded)
                .append("]").toString();
    }
}
