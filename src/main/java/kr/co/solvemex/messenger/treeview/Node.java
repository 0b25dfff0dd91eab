/*
 * The base tree item, holding ids, a name, depth, level, two loaded flags and a list of child
 * Nodes; TreeNode wraps it as content. It reports item_expand_node as its layout. It can be
 * written to a Parcel and rebuilt from one; the parcel constructor reads fields in exactly the
 * order writeToParcel writes them, ending with the children.
 */
package kr.co.solvemex.messenger.treeview;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kr.co.solvemex.messenger.R;

public class Node implements LayoutItemType, Parcelable {

	/**
	 * Both ids must be non-null before the node is parcelled, because writeLong unboxes them to
	 * primitives.
	 */
	private Long userId 			= null;
	protected Long nodeId 			= null;
	private int depth 				= 0;
	private int level 				= 0;

	/**
	 * Inside this class these flags only go from false to true, through markLoaded and
	 * markChildrenLoaded.
	 */
	private boolean loaded 			= false;
	private boolean childrenLoaded  = false;

	protected boolean hidden 		= false;
	private String name 			= null;

	/**
	 * These children are Node objects that travel with the parcel. They are separate from
	 * TreeNode's own child list.
	 */
	protected ArrayList<Node> children = new ArrayList<Node>();

	@Override
	public int getLayoutId() {
		return R.layout.item_expand_node;
	}

	public Node(Long nodeId, Long userId, String name, int level) {
		this.nodeId 	= nodeId;
		this.userId 	= userId;
		this.name 		= name;
		this.level 		= level;
	}

	public final Long getUserId() {
		return this.userId;
	}

	public final String getName() {
		return this.name;
	}

	public final int getLevel() {
		return this.level;
	}

    @Override
    public final int describeContents() {
        return 0;
    }

    public final Long getNodeId() { return nodeId; }

	public final boolean isChildrenLoaded() { return childrenLoaded; }

	public final boolean isLoaded() { return loaded; }

	public final void markChildrenLoaded() { this.childrenLoaded = true; }

	public final void setLevel(int level) { this.level = level; }

	public final void markLoaded()
	{
		this.loaded = true;
	}
	public void setDepth(int depth) { this.depth = depth; }

	public void setName(String name) { this.name = name; }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        p.writeLong     (userId);
		p.writeLong 	(nodeId);
		p.writeString 	(name);
		p.writeInt 		(depth);
		p.writeInt 		(level);

		// The three booleans are written only on API 29 (Q) and above, where Parcel.writeBoolean
		// exists. The reader uses the same check, so on older releases they are skipped on both
		// sides and come back false.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			p.writeBoolean (loaded);
			p.writeBoolean (childrenLoaded);
			p.writeBoolean (hidden);
		}

        // The children are written last, each through this same method, so nested children are
        // written recursively.
        p.writeTypedList (children);
    }

    /**
     * Always builds a plain Node, so a parcelled subclass comes back as a Node with Node's layout
     * id.
     */
    public static final Parcelable.Creator<Node> CREATOR = new Parcelable.Creator<Node>()
    {

        @Override
        public Node createFromParcel(Parcel p) {
            return new Node (p);
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them, then adds the parcelled children to the
     * already created list.
     */
    Node(Parcel p) {
        this.userId 		= p.readLong ();
        this.nodeId 		= p.readLong ();
		this.name 			= p.readString ();
		this.depth 			= p.readInt ();
		this.level 			= p.readInt ();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			this.loaded 		= p.readBoolean ();
			this.childrenLoaded = p.readBoolean ();
			this.hidden 		= p.readBoolean ();
		}

        p.readTypedList (this.children, Node.CREATOR);
    }
}
