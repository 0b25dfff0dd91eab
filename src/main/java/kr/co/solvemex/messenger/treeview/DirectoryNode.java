/*
 * Holds one unit of the contact tree as an ordered list of child nodes, either sub-directories or
 * leaves, and walks that tree recursively for selection, visibility, expansion, search, display
 * conversion and member counts. addNode builds the tree, enable and disable set hidden flags, and
 * toTreeNode uses those flags to prune what is displayed. visitedMembers and matchedMembers are
 * scratch sets shared by getSelectMode and getCountText; both calls clear them first, so a user
 * listed under several units is counted once per call.
 */
package kr.co.solvemex.messenger.treeview;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kr.co.solvemex.messenger.R;

public class DirectoryNode extends Node {

    /**
     * Passes the flag to each direct LeafNode child through setCheckOnline; leaves inside
     * sub-directories are not touched. This node's own flag, which gates getCountText, is stored
     * only when at least one direct child is a LeafNode.
     */
    public void setUseMetaData(boolean useMetaData) {
        for (Node node : (ArrayList<Node>) this.children) {
            if (node instanceof LeafNode) {
                ((LeafNode)node).setCheckOnline(useMetaData);
                this.useMetaData = useMetaData;
            }
        }
    }

    /**
     * Result of getSelectMode: every distinct member checked, some checked, or none checked.
     */
    public enum SELECT_MODE { ALL, PART, NONE }

    /**
     * When false, getCountText returns an empty string.
     */
    private boolean useMetaData = true;

    /**
     * Raw list of Node children kept in insertion order; the walks below treat any child that is
     * not a DirectoryNode as a leaf.
     */
    private ArrayList children = new ArrayList<>();

    // ids of members already counted while walking the tree
    private HashSet<Long> visitedMembers = new HashSet<>();
    // counted ids that are checked (select mode) or online (count text)
    private HashSet<Long> matchedMembers = new HashSet<>();

    public DirectoryNode(Long nodeId, Long parentId, String displayName, int sortOrder) {
        super(nodeId, parentId, displayName, sortOrder);
    }

    /**
     * A null node marks the top-level call, which starts at this node and clears both sets.
     * Recursive calls add to this node's sets and their returned modes are ignored, so only the
     * top-level result covers the whole subtree. Example: leaves for users 1, 2, 2 and 3, with 1
     * and 3 checked, give 3 visited and 2 matched, so the result is PART.
     */
    private SELECT_MODE getSelectMode(DirectoryNode node, HashMap<Long, Node> checkedMembers) {
        if (node == null) {
            node = this;
            this.visitedMembers.clear();
            this.matchedMembers.clear();
        }
        for(Node child : (ArrayList<Node>) node.children) {
            if (child instanceof DirectoryNode) {
                getSelectMode((DirectoryNode)child, checkedMembers);
            } else if (child instanceof LeafNode) {
                if (!this.visitedMembers.contains(child.getUserId())) {
                    this.visitedMembers.add(child.getUserId());
                    if (checkedMembers.containsKey(child.getUserId())
                            && !this.matchedMembers.contains(child.getUserId())) {
                        this.matchedMembers.add(child.getUserId());
                    }
                }
            }
        }
        // A tree with no leaves matches nothing and returns NONE.
        if (this.matchedMembers.isEmpty())
            return SELECT_MODE.NONE;
        else
            return this.visitedMembers.size() == this.matchedMembers.size() ? SELECT_MODE.ALL : SELECT_MODE.PART;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_expand_node;
    }

    /**
     * Inserts subNode under every directory in this tree, this one included, whose id equals
     * parentId. When none matches, subNode is dropped without error.
     */
    public final void addNode(long parentId, DirectoryNode subNode) {
        addNodeTo(parentId, this, subNode);
    }

    public final void addNode(Node subNode) {
        children.add(subNode);
    }

    /**
     * Clears hidden on each leaf for userId in the subtree, then shows the directory when any
     * child is still visible. Sub-directories are handled first, so a sub-directory that has just
     * been shown keeps its parent shown. Example: three children with two hidden gives 2 != 3, so
     * the directory shows; an empty directory keeps its flag. Nothing is ever hidden here.
     */
    private static void enableNodeTo(DirectoryNode treeNode, Long userId) {
        int size = 0, hiddenCount = 0;
        for(Node child : (ArrayList<Node>) treeNode.children) {
            if (child instanceof DirectoryNode) {
                enableNodeTo((DirectoryNode)child, userId);
            } else if (child instanceof LeafNode) {
                if (child.getUserId().equals(userId)) {
                    child.hidden = false;
                }
            }
        }
        for (Node child : (ArrayList<Node>) treeNode.children) {
            if (child.hidden)
                hiddenCount++;
            size++;
        }
        if (hiddenCount != size)
            treeNode.hidden = false;
    }

    private static void enableAll(DirectoryNode treeNode) {
        treeNode.hidden = false;
        for(Node child : (ArrayList<Node>) treeNode.children) {
            if (child instanceof DirectoryNode) {
                enableAll((DirectoryNode)child);
            } else if (child instanceof LeafNode) {
                child.hidden = false;

            }
        }
    }

    /**
     * Hides every descendant but leaves this directory's own flag as it was.
     */
    private static void disableAll(DirectoryNode treeNode) {
        for(Node child : (ArrayList<Node>) treeNode.children) {
            if (child instanceof DirectoryNode) {
                child.hidden = true;
                disableAll((DirectoryNode)child);
            } else if (child instanceof LeafNode) {
                child.hidden = true;
            }
        }
    }
    /**
     * Public entry to the walk above; passing null resets the shared sets.
     */
    public final SELECT_MODE getSelectMode(HashMap<Long, Node> checkedMembers) { return getSelectMode(null, checkedMembers); }
    public final void enableLeafById(Long userId) {
        if (userId == null) return;
        enableNodeTo(this, userId);
    };
    public final void enableAllNodes() { enableAll(this); };
    public final void disableAllNodes() { disableAll(this); };
    /**
     * With isCheckAll true, each leaf's id is put into checkedMembers, and an entry already
     * present is kept; with false, each id is removed. Ids outside this subtree are left alone,
     * and a null directoryNode starts the walk at this node.
     */
    public final void syncSelection(HashMap<Long, Node> checkedMembers, DirectoryNode directoryNode, boolean isCheckAll) {
        if (directoryNode == null) {
            directoryNode = this;
        }
        for (Node child : (ArrayList<Node>) directoryNode.children) {
            if (child instanceof DirectoryNode) {
                syncSelection(checkedMembers, (DirectoryNode)child, isCheckAll);
            } else if (child instanceof LeafNode) {
                boolean isContains = checkedMembers.containsKey(child.getUserId());
                if (isCheckAll && !isContains) {
                    checkedMembers.put(child.getUserId(), child);
                }
                else if (isContains && !isCheckAll) {
                    checkedMembers.remove(child.getUserId());
                }
            }
        }
    }

    /**
     * Marks the first directory on each branch whose id equals userId as children-loaded and does
     * not descend below it; sibling branches are still searched.
     */
    private static void expandNodeTo(Long userId, DirectoryNode treeNode) {
        if (treeNode.getUserId().equals(userId)) {
            treeNode.markChildrenLoaded();
            return;
        }

        for(Object child : treeNode.children) {
            if (child instanceof DirectoryNode) {
                expandNodeTo(userId, (DirectoryNode)child);
            }
        }
    }

    public final void expandTo(Long userId) {
        expandNodeTo(userId, this);
    }

    /**
     * Builds a new TreeNode view of this tree. A hidden directory drops its whole subtree and
     * hidden leaves are skipped, while this node's own hidden flag is not checked.
     */
    public final TreeNode<DirectoryNode> toTreeNode() {
        TreeNode treeNode = new TreeNode<>(this);
        for (Object child : children) {
            if (child instanceof DirectoryNode) {
                if (!((DirectoryNode) child).hidden)
                    addNodeTo(treeNode, (DirectoryNode) child);
            }
            else {
                if (!((Node)child).hidden)
                    treeNode.addChild(new TreeNode<Node>((Node)child));
            }
        }
        return treeNode;
    }

    private static void addNodeTo(TreeNode treeNode, DirectoryNode subNode) {
        TreeNode subTreeNode = new TreeNode(subNode);
        if (subNode.children == null)
            return;

        treeNode.addChild(subTreeNode);
        for(Object child : subNode.children) {
            if (child instanceof DirectoryNode) {
                if (!((DirectoryNode) child).hidden)
                    addNodeTo(subTreeNode, (DirectoryNode) child);
            }
            else {
                if (!((Node)child).hidden)
                    subTreeNode.addChild(new TreeNode<Node>((Node)child));
            }
        }
    }

    /**
     * Depth-first, checking each directory before its children; returns the first directory whose
     * id equals userId, or null. Leaves are never returned.
     */
    public static DirectoryNode findDirectoryNode(DirectoryNode treeNode, Long userId) {
        if (treeNode.getUserId().equals(userId)) {
            return treeNode;
        }

        DirectoryNode targetNode = null;
        for(Node child : (ArrayList<Node>) treeNode.children) {
            if (child instanceof DirectoryNode) {
                if ((targetNode = findDirectoryNode((DirectoryNode)child, userId)) != null) {
                    return targetNode;
                }
            }
        }
        return null;
    }

    public final LeafNode findLeaf(Long userId) {
        return findLeafNode(this, userId);
    }

    /**
     * Depth-first; a sub-directory's leaves are searched before later siblings, and the first leaf
     * with userId is returned, or null.
     */
    private static LeafNode findLeafNode(DirectoryNode treeNode, Long userId) {
        LeafNode leafNode = null;
        for(Node child : (ArrayList<Node>) treeNode.children) {
            if (child instanceof DirectoryNode) {
                leafNode = findLeafNode((DirectoryNode)child, userId);
                if (leafNode != null) {
                    return leafNode;
                }
            }
            else {
                if (child.getUserId().equals(userId)) {
                    return (LeafNode) child;
                }
            }
        }
        return null;
    }

    /**
     * Returns the list itself, so changes made through it change this tree.
     */
    public final ArrayList getChildren() { return children; }
    /**
     * Stops descending at a match but keeps searching the other branches, so subNode can land
     * under several directories when ids repeat.
     */
    private static void addNodeTo(long nodeId, DirectoryNode treeNode, DirectoryNode subNode) {
        if (treeNode.getUserId() == nodeId) {
            treeNode.children.add(subNode);
            return;
        }

        for(Object child : treeNode.children) {
            if (child instanceof DirectoryNode) {
                addNodeTo(nodeId, (DirectoryNode)child, subNode);
            }
        }
    }

    /**
     * Counts the subtree's leaves whose user id is not yet in visitedMembers and adds each id to
     * the set, sub-directories first. The result depends on what getCountText has already recorded
     * in the set.
     */
    private int getUncheckedCount(DirectoryNode node) {
        int count = 0;
        for(Node child : (ArrayList<Node>) node.children) {
            if (child instanceof DirectoryNode) {
                count += getUncheckedCount((DirectoryNode)child);
            }
        }
        for (Node child : (ArrayList<Node>) node.children) {
            if (child instanceof LeafNode) {
                if (!this.visitedMembers.contains(child.getUserId())) {
                    this.visitedMembers.add(child.getUserId());
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Runs the same walk for Online or Absent leaves against matchedMembers, refreshing each
     * leaf's status before reading it.
     */
    private int getUncheckedCountInOnline(DirectoryNode node) {
        int count = 0;
        for(Node child : (ArrayList<Node>) node.children) {
            if (child instanceof DirectoryNode) {
                count += getUncheckedCountInOnline((DirectoryNode)child);
            }
        }
        for (Node child : (ArrayList<Node>) node.children) {
            if (child instanceof LeafNode) {
                ((LeafNode) child).updateStatus();
                LeafNode.Status status = ((LeafNode) child).getStatus();
                if (status == LeafNode.Status.Online || status == LeafNode.Status.Absent) {
                    if (!this.matchedMembers.contains(child.getUserId())) {
                        this.matchedMembers.add(child.getUserId());
                        count++;
                    }
                }
            }
        }
        return count;
    }

    @SuppressLint("DefaultLocale")
    public final String getCountText() {
        if (!useMetaData)
            return "";

        this.visitedMembers.clear();
        this.matchedMembers.clear();

        int allCount = 0, onlineCount = 0;
        // Direct leaves are counted here. Any other child is cast to DirectoryNode and counted
        // through the helpers against the same sets, so a user already counted is not counted
        // again.
        for (Node node : (ArrayList<Node>) this.children) {
            if (node instanceof LeafNode) {
                LeafNode leafNode = (LeafNode) node;
                leafNode.updateStatus();
                LeafNode.Status status = leafNode.getStatus();
                // add returns false for an id already counted, so a duplicate leaf does not raise
                // onlineCount.
                if ((status == LeafNode.Status.Online || status == LeafNode.Status.Absent)
                        && this.matchedMembers.add(node.getUserId())) {
                    onlineCount++;
                }
                if (!this.visitedMembers.contains(node.getUserId())) {
                    this.visitedMembers.add(node.getUserId());
                    allCount++;
                }
            } else {
                allCount += getUncheckedCount((DirectoryNode) node);
                onlineCount += getUncheckedCountInOnline((DirectoryNode) node);
            }
        }
        return String.format("%d/%d", onlineCount, allCount);
    }
}
