package kr.co.solvemex.messenger.treeview;

/**
 * Use this class to populate your tree with flat data. This class is a
 * mutator/builder of the {@link TreeStateManager}.
 *
 *
 */
public class TreeBuilder<T> {

    private final TreeStateManager<T> stateManager;

    /**
     * Holds no tree state of its own. Every call goes straight to the given manager.
     */
    public TreeBuilder(final TreeStateManager<T> stateManager) {
        this.stateManager = stateManager;
    }

    /**
     * Clears the state of the tree and prepares it for fresh population.
     *
     */
    public void clear() {
        // The reset happens in the shared manager, so every user of that manager sees an empty
        // tree.
        stateManager.clear();
    }
}
