/*
 * Keeps a tree of ids in memory and works out which rows are shown: every node is looked up by id
 * in a map, and the nodes hang under a sentinel root so the visible rows come from walking it
 * depth first. Expand and collapse only flip child visibility flags, then drop the cached visible
 * list and notify the registered observers, which rebuild it lazily through getVisibleNodes.
 * Public methods are synchronized, so the private helpers run under the same lock.
 */
package kr.co.solvemex.messenger.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory implementation of the {@link TreeStateManager}: nodes are kept in
 * {@link InMemoryTreeNode}s under an invisible root at level -1, and a node's children are visible
 * while it is expanded.
 *
 * @param <T> the type of the identifier of the data items that populate this tree.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {
    private final Map<T, InMemoryTreeNode<T>> allNodes = new HashMap<T, InMemoryTreeNode<T>>();
    /**
     * Sentinel root whose direct children are the top-level rows; it is never itself listed,
     * because traversal starts at its children.
     */
    private final InMemoryTreeNode<T> topSentinel = new InMemoryTreeNode<T>(null, null, -1, true);
    private transient List<T> visibleListCache = null;
    /**
     * Read-only view handed to callers; invalidation replaces it rather than mutating it, so a
     * list obtained earlier stays an unchanged snapshot.
     */
    private transient List<T> unmodifiableVisibleList = null;
    private final transient Set<DataSetObserver> observers = new HashSet<DataSetObserver>();

    private InMemoryTreeNode<T> getNodeFromTreeOrThrow(final T id) {
        final InMemoryTreeNode<T> node = allNodes.get(id);
        if (node == null) {
            // Any operation on an id not in the map fails here instead of returning a default.
            throw new NodeNotInTreeException(String.valueOf(id));
        }
        return node;
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(final T id) {
        final InMemoryTreeNode<T> node = getNodeFromTreeOrThrow(id);
        final List<InMemoryTreeNode<T>> children = node.getChildren();
        // Expansion is read from the first child only, so a node with children [a, b] counts as
        // expanded exactly when a is visible.
        final boolean expanded = !children.isEmpty() && children.get(0).isVisible();
        return new TreeNodeInfo<T>(id, node.getLevel(), !children.isEmpty(), node.isVisible(), expanded);
    }

    @Override
    public synchronized void expandNode(final T id) {
        // Only direct children become visible; grandchildren keep their own flags, so after a
        // collapse and re-expand the children show up collapsed.
        for (final InMemoryTreeNode<T> child : getNodeFromTreeOrThrow(id).getChildren()) {
            child.setVisible(true);
        }
        internalDataSetChanged();
    }

    @Override
    public synchronized void collapseNode(final T id) {
        final InMemoryTreeNode<T> node = getNodeFromTreeOrThrow(id);
        if (node == topSentinel) {
            for (final InMemoryTreeNode<T> child : node.getChildren()) {
                setChildrenVisibility(child, false);
            }
        } else {
            // Hides the whole subtree, not just direct children.
            setChildrenVisibility(node, false);
        }
        internalDataSetChanged();
    }

    private void setChildrenVisibility(final InMemoryTreeNode<T> node, final boolean visible) {
        for (final InMemoryTreeNode<T> child : node.getChildren()) {
            child.setVisible(visible);
            setChildrenVisibility(child, visible);
        }
    }

    @Override
    public synchronized void clear() {
        allNodes.clear();
        topSentinel.clearChildren();
        internalDataSetChanged();
    }

    @Override
    public synchronized List<T> getVisibleNodes() {
        if (unmodifiableVisibleList == null) {
            visibleListCache = new ArrayList<T>(allNodes.size());
            addVisibleChildren(topSentinel, visibleListCache);
            unmodifiableVisibleList = java.util.Collections.unmodifiableList(visibleListCache);
        }
        return unmodifiableVisibleList;
    }

    /**
     * Pre-order walk that skips a hidden child's entire subtree, so a descendant flagged visible
     * under a hidden parent is still left out.
     */
    private void addVisibleChildren(final InMemoryTreeNode<T> node, final List<T> list) {
        for (final InMemoryTreeNode<T> child : node.getChildren()) {
            if (child.isVisible()) {
                list.add(child.getId());
                addVisibleChildren(child, list);
            }
        }
    }

    @Override
    public synchronized int getVisibleCount() {
        return getVisibleNodes().size();
    }

    @Override
    public synchronized void refresh() {
        internalDataSetChanged();
    }

    private void internalDataSetChanged() {
        // Cleared before notifying, so observers that read the visible list during onChanged get
        // it rebuilt from the new state.
        visibleListCache = null;
        unmodifiableVisibleList = null;
        // Iterates a copy so an observer may register or unregister from inside onChanged without
        // disturbing the loop.
        for (final DataSetObserver observer : new LinkedList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }

    @Override
    public synchronized void registerDataSetObserver(final DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public synchronized void unregisterDataSetObserver(final DataSetObserver observer) {
        observers.remove(observer);
    }
}
