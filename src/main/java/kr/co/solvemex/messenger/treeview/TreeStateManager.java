package kr.co.solvemex.messenger.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.List;

/**
 * This interface defines an object capable
 * of keeping the tree state and provide functionality to
 * traverse the tree nodes.
 */
public interface TreeStateManager<T> extends Serializable {
    /**
     * Because this interface extends Serializable, an implementation's fields must be serializable
     * too for serialization to succeed.
     */
    TreeNodeInfo<T> getNodeInfo(T id);

    /**
     * @param id the unique identifier.
     */
    void expandNode(T id);

    /**
     * @param id the unique identifier.
     */
    void collapseNode(T id);

    /**
     * Removes all existing nodes from the manager.
     */
    void clear();

    /**
     * @return list of visible nodes.
     */
    List<T> getVisibleNodes();

    /**
     * @return count of visible nodes.
     */
    int getVisibleCount();

    void refresh();

    /**
     * The observers registered here are notified through the standard DataSetObserver callbacks.
     */
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
