package kr.co.solvemex.messenger.treeview;

/**
 * This exception is thrown when a node is already present in the tree.
 */
public class NodeAlreadyInTreeException extends RuntimeException {

}
