package kr.co.solvemex.messenger.treeview;

/**
 * This exception is thrown when there is an attempt to find a particular node
 * within the tree and the node is missing.
 *
 *
 */
public class NodeNotInTreeException extends RuntimeException {

    /**
     * The message carries the missing id, so the failing lookup can be identified.
     */
    public NodeNotInTreeException(final String notFoundNodeID) {
        super("The tree does not contain the node specified: " + notFoundNodeID);
    }

}
