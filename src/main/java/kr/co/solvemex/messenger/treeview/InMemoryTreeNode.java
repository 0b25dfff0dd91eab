/*
 * Holds one tree entry's id, parent id, level, visibility and list of child nodes. getChildIds
 * builds a list of child ids lazily and keeps it in childIdCache until clearChildren resets it.
 */
package kr.co.solvemex.messenger.treeview;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * The default implementation of data structure used within the
 * {@link InMemoryTreeStateManager}.
 *
 * @param <T>
 *            the type of the identifier of the data items that populate this
 *            tree.
 *
 */
class InMemoryTreeNode<T> implements Serializable {

    /**
     * Callers change this list directly through getChildren. That does not reset childIdCache;
     * only clearChildren, or setting the protected field, does.
     */
    private final List<InMemoryTreeNode<T>> children = new LinkedList<InMemoryTreeNode<T>>();

    private final T id;

    private final T parentId;

    private final int level;

    private boolean visible = true;

    /**
     * Null means the id list has not been built; getChildIds rebuilds it on the next call.
     */
    protected List<T> childIdCache = null;

    public InMemoryTreeNode(T id, T parentId, int level, boolean visible) {
        this.id = id;
        this.parentId = parentId;
        this.level = level;
        this.visible = visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Synchronized so two threads do not build the cache at once. It returns the cached list
     * itself, so every caller shares the same instance.
     */
    public synchronized List<T> getChildIds() {
        if (childIdCache == null) {
            childIdCache = new LinkedList<T>();
            for (InMemoryTreeNode<T> child : children) {
                childIdCache.add(child.id);
            }
        }
        return childIdCache;
    }

    public List<InMemoryTreeNode<T>> getChildren() {
        return children;
    }

    T getId() {
        return id;
    }

    int getLevel() {
        return level;
    }

    T getParent() {
        return parentId;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return "InMemoryTreeNode [id=" + id + ", parent=" + this.parentId + ", level=" + level + ", visible=" + visible
                + ", children=" + children + ", childIdListCache=" + childIdCache + "]";
    }

    /**
     * Clears the cache along with the children so the next getChildIds returns an empty list
     * instead of stale ids.
     */
    public synchronized void clearChildren() {
        children.clear();
        childIdCache = null;
    }
}
