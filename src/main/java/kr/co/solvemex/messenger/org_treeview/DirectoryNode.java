/*
 * A directory in a tree of nodes. It owns a list of children that may be directories or leaves,
 * and walks that list recursively to find, add, reveal, expand, collapse and count nodes. The
 * inherited root flag marks a node for exclusion: collapseAll sets it on every descendant,
 * expandAll and revealLeaf clear it, and toTreeNode copies only unmarked descendants into the
 * library's TreeNode structure for display. getCountLabel builds an "online/total" string from
 * leaf statuses. It clears and shares two id sets across its helper calls, so a leaf id met again
 * in a later subdirectory is not counted twice.
 */
package kr.co.solvemex.messenger.org_treeview;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;

public class DirectoryNode extends Node {
    /**
     * Handed out directly by getChildren(), so callers can change the tree without going through
     * these methods.
     */
    private List<Node> children = new ArrayList<>();
    /**
     * Set only by setUseMetaData, and only when this node has at least one direct leaf child.
     * While it is false, getCountLabel returns an empty string.
     */
    private boolean metaDataEnabled = true;
    /**
     * Ids already counted toward the total during one getCountLabel call. The set is cleared at
     * the start of that call and filled by countLeaves.
     */
    private HashSet<Long> countedIds = new HashSet<>();
    /**
     * Ids already counted as online during one getCountLabel call. The set is cleared at its start
     * and filled by countOnlineLeaves.
     */
    private HashSet<Long> onlineCountedIds = new HashSet<>();

    public DirectoryNode(Long id, Long parentNodeId, String name, int depth) {
        super(id, parentNodeId, name, depth);
    }

    /**
     * Searches depth-first and pre-order: the node itself is checked before its child directories,
     * which are searched in list order, and the first match is returned, or null if there is none.
     * Leaf ids are never compared.
     */
    public DirectoryNode findDirectoryIn(DirectoryNode node, Long id) {
        String idx = node.getName() + node.getId();
        if (node.getId().equals(id)) return node;

        for (Node child : node.children) {
            if (child instanceof DirectoryNode) {
                DirectoryNode foundDirectory = findDirectoryIn((DirectoryNode) child, id);
                if (foundDirectory != null) return foundDirectory;
            }
        }

        return null;
    }

    /**
     * Searches depth-first. A child directory is searched fully before its later siblings. For
     * example, with children [dirA holding leaf 5, leaf 5], the leaf inside dirA is returned. Any
     * non-directory child with an equal id is cast to LeafNode, and a directory's own id is never
     * compared here.
     */
    private LeafNode findLeafIn(DirectoryNode node, Long id) {
        for (Node child : node.children) {
            if (child instanceof DirectoryNode) {
                LeafNode foundLeaf = findLeafIn((DirectoryNode) child, id);
                if (foundLeaf != null)
                    return foundLeaf;
            } else if (child.getId().equals(id)) {
                return (LeafNode) child;
            }
        }

        return null;
    }

    /**
     * Reaches leaves at every depth, not only direct children.
     */
    private void applyShowPosition(DirectoryNode node, boolean showPosition) {
        for (Node child : node.getChildren()) {
            if (child instanceof DirectoryNode) {
                applyShowPosition((DirectoryNode) child, showPosition);
            } else if (child instanceof LeafNode) {
                ((LeafNode) child).setShowPosition(showPosition);
            }
        }
    }

    /**
     * Returns the number of leaves at every depth below node whose ids were not yet in countedIds,
     * adding each id as it is counted. Subdirectories are counted before node's own leaves. For
     * example, if dirA holds leaf 1 and dirB, and dirB holds leaves 1 and 2, then dirB gives 2,
     * dirA's leaf 1 is already counted, and dirA returns 2.
     */
    private int countLeaves(DirectoryNode node) {
        int leafCount = 0;
        int directoryCount = 0;

        // 하위 디렉터리 리프도 카운팅
        for (Node child : node.getChildren()) {
            if (child instanceof DirectoryNode) {
                directoryCount += countLeaves((DirectoryNode) child);
            }
        }
        for (Node child : node.getChildren()) {
            if (child instanceof LeafNode) {
                if (!countedIds.contains(child.getId())) {
                    countedIds.add(child.getId());
                    leafCount++;
                }
            }
        }

        return directoryCount + leafCount;
    }

    /**
     * Same walk as countLeaves, but it refreshes each leaf's status and counts only Online or
     * Absent leaves whose ids are not yet in onlineCountedIds. For example, if a subdirectory
     * holds leaf 3 as Online and leaf 4 with any other status, and its parent also lists leaf 3 as
     * Online, the total is 1.
     */
    private int countOnlineLeaves(DirectoryNode node) {
        int onlineLeafCount = 0;
        int onlineDirectoryCount = 0;

        for (Node child : node.getChildren()) {
            if (child instanceof DirectoryNode) {
                onlineDirectoryCount += countOnlineLeaves((DirectoryNode) child);
            }
        }
        for (Node child : node.getChildren()) {
            if (child instanceof LeafNode) {
                LeafNode leafNode = (LeafNode) child;
                leafNode.updateOnlineStatus();
                LeafNode.Status status = leafNode.getStatus();
                if (status == LeafNode.Status.Online || status == LeafNode.Status.Absent) {
                    if (!onlineCountedIds.contains(child.getId())) {
                        onlineCountedIds.add(child.getId());
                        onlineLeafCount++;
                    }
                }
            }
        }

        return onlineDirectoryCount + onlineLeafCount;
    }

    /**
     * Clears the flag on each leaf with the id anywhere below node. Then, on the way back up, it
     * clears node's own flag when its children are not all flagged. For example, if a directory
     * holds flagged leaves 7 and 8, revealing 7 leaves one of two flagged, so the directory is
     * cleared. Its parent then has an unflagged child and is cleared too, and so on up the chain.
     * A directory with no children keeps its flag.
     */
    private void revealLeafIn(DirectoryNode node, Long leafNodeId) {
        for (Node child : node.getChildren()) {
            if (child instanceof DirectoryNode) {
                revealLeafIn((DirectoryNode) child, leafNodeId);
            } else if (child instanceof LeafNode) {
                if (child.getId().equals(leafNodeId)) {
                    child.root = false;
                }
            }
        }

        // Counted after the recursion, so child directories cleared just above are already seen as
        // unflagged.
        int countRoot = 0;
        int countAll = 0;
        for (Node child : node.getChildren()) {
            if (child.root) {
                countRoot++;
            }
            countAll++;
        }

        if (countRoot != countAll) node.root = false;
    }

    /**
     * Calls setExpanded on each directory whose id matches, and does not descend below a match.
     * The id must be non-null only if it is to match; a null id matches nothing.
     */
    private void setShowPositionIn(Long directoryNodeId, DirectoryNode parentNode, boolean showPosition) {
        if (parentNode.getId().equals(directoryNodeId)) {
            parentNode.setExpanded(showPosition);
            return;
        }

        for (Node child : parentNode.children) {
            if (child instanceof DirectoryNode) {
                setShowPositionIn(directoryNodeId, (DirectoryNode) child, showPosition);
            }
        }
    }

    /**
     * Wraps node, attaches the wrapper to parentNode, then adds node's unflagged children:
     * directories recursively, and any other child as a plain TreeNode. The null check comes
     * before attaching, so a directory with a null child list is left out entirely.
     */
    private void buildTreeNode(TreeNode<DirectoryNode> parentNode, DirectoryNode node) {
        TreeNode<DirectoryNode> treeNode = new TreeNode<>(node);
        if (node.getChildren() == null) return;

        parentNode.a(treeNode);

        for (Node child : node.getChildren()) {
            if (child instanceof DirectoryNode) {
                if (!child.isRoot()) {
                    buildTreeNode(treeNode, (DirectoryNode) child);
                }
            } else if (!child.isRoot()) {
                treeNode.a(new TreeNode(child));
            }
        }
    }

    /**
     * Clears the flag on node itself and on every descendant, so a following toTreeNode includes
     * the whole subtree.
     */
    private void expandRecursive(DirectoryNode node) {
        node.root = false;
        for (Node child : node.getChildren()) {
            if (child instanceof DirectoryNode) {
                expandRecursive((DirectoryNode) child);
            } else if (child instanceof LeafNode) {
                child.root = false;
            }
        }
    }

    /**
     * Sets the flag on every descendant but not on node itself. toTreeNode on a collapsed node
     * therefore returns that node with no children.
     */
    private void collapseRecursive(DirectoryNode node) {
        for (Node child : node.getChildren()) {
            if (child instanceof DirectoryNode) {
                child.root = true;
                collapseRecursive((DirectoryNode) child);
            } else if (child instanceof LeafNode) {
                child.root = true;
            }
        }
    }

    public void addChild(Node child) {
        children.add(child);
    }

    /**
     * Does nothing when no directory at or below this one has the given id.
     */
    public void addChildById(long parentNodeId, Node child) {
        addChildIn(parentNodeId, this, child);
    }

    /**
     * Adds childNode to each directory whose id equals parentNodeId, without descending below a
     * match. With duplicate directory ids in separate branches, the same child object is added to
     * each of them.
     */
    private void addChildIn(long parentNodeId, DirectoryNode currentNode, Node childNode) {
        if (currentNode.getId() == parentNodeId) {
            currentNode.children.add(childNode);
            return;
        }

        for (Node child : currentNode.children) {
            if (child instanceof DirectoryNode) {
                addChildIn(parentNodeId, (DirectoryNode) child, childNode);
            }
        }
    }

    /**
     * Returning early matters: revealLeafIn would otherwise still clear the flag on directories
     * whose children are already mixed, even though no leaf matches.
     */
    public void revealLeaf(Long leafNodeId) {
        if (leafNodeId == null) return;
        revealLeafIn(this, leafNodeId);
    }

    public void setShowPositionById(Long directoryNodeId, boolean showPosition) {
        setShowPositionIn(directoryNodeId, this, showPosition);
    }

    /**
     * Applies to leaves at every depth.
     */
    public void setShowPosition(boolean showPosition) {
        applyShowPosition(this, showPosition);
    }

    /**
     * Touches only direct leaf children, unlike setShowProfile, which recurses. metaDataEnabled
     * changes only when at least one direct leaf exists.
     */
    public void setUseMetaData(boolean useMetaData) {
        for (Node child : getChildren()) {
            if (child instanceof LeafNode) {
                ((LeafNode) child).withShowStatus(useMetaData);
                metaDataEnabled = useMetaData;
            }
        }
    }

    /**
     * Recurses into every subdirectory, so the setting reaches leaves at every depth.
     */
    public void setShowProfile(boolean showProfile) {
        for (Node child : getChildren()) {
            if (child instanceof DirectoryNode) {
                ((DirectoryNode) child).setShowProfile(showProfile);
            } else if (child instanceof LeafNode) {
                ((LeafNode) child).setShowProfile(showProfile);
            }
        }
    }

    /**
     * Direct leaves are counted here, and each subdirectory is counted through the helpers. For
     * example, take direct leaves A (Online) and B (any other status), plus a subdirectory holding
     * leaf C (Absent). The online count is 2 and the total is 3, giving "2/3". Any non-leaf child
     * is cast to DirectoryNode.
     */
    @SuppressLint("DefaultLocale")
    public String getCountLabel() {
        if (!metaDataEnabled) return "";

        // Cleared on every call, so ids counted for an earlier label do not stop them from being
        // counted now.
        countedIds.clear();
        onlineCountedIds.clear();
        int onlineCount = 0;
        int totalCount = 0;

        for (Node child : getChildren()) {
            if (child instanceof LeafNode) {
                LeafNode leafNode = (LeafNode) child;
                leafNode.updateOnlineStatus();
                LeafNode.Status status = leafNode.getStatus();
                if (status == LeafNode.Status.Online || status == LeafNode.Status.Absent) {
                    onlineCount++;
                }
                totalCount++;
            } else {
                DirectoryNode directoryNode = (DirectoryNode) child;
                totalCount += countLeaves(directoryNode);
                onlineCount += countOnlineLeaves(directoryNode);
            }
        }

        return String.format("%d/%d", onlineCount, totalCount);
    }

    /**
     * Delegates to the depth-first leaf search starting at this node. Returns null when the id is
     * not found.
     */
    public LeafNode findLeaf(Long targetLeafNodeId) {
        return findLeafIn(this, targetLeafNodeId);
    }

    /**
     * Can return this node itself when the id matches its own.
     */
    public DirectoryNode findDirectory(Long targetDirectoryNodeId) {
        return findDirectoryIn(this, targetDirectoryNodeId);
    }

    public void expandAll() {
        expandRecursive(this);
    }

    public void collapseAll() {
        collapseRecursive(this);
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * Builds a new TreeNode structure on each call. This node is always the root whatever its own
     * flag says, and only children whose flag is clear are added, so later flag changes need
     * another call to show up.
     */
    public TreeNode<DirectoryNode> toTreeNode() {
        TreeNode<DirectoryNode> rootNode = new TreeNode<>(this);

        for (Node child : getChildren()) {
            if (child instanceof DirectoryNode) {
                if (!child.root) {
                    buildTreeNode(rootNode, (DirectoryNode) child);
                }
            } else if (!child.root) {
                rootNode.a(new TreeNode(child));
            }
        }

        return rootNode;
    }

    /**
     * Returns the same fixed value as DirectoryNodeBinder.a().
     */
    @Override
    public int a() {
        return 2131492907;
    }
}
