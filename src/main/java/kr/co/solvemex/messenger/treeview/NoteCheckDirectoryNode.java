/*
 * A directory node that reports item_note_check_expand_node, so the adapter routes it to the
 * binder with the checkbox.
 */
package kr.co.solvemex.messenger.treeview;

import kr.co.solvemex.messenger.R;

public class NoteCheckDirectoryNode extends DirectoryNode {

	public NoteCheckDirectoryNode(Long nodeId, Long userId, String name, int level)
	{
		super (nodeId, userId, name, level);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.item_note_check_expand_node;
	}
}
