/*
 * Fills NoteReadFragment's view fields by looking up each bound id in the inflated source view,
 * one assignment per @BindView field. findRequiredView and findRequiredViewAsType throw when a
 * view is missing or has another type, so the layout must contain all fifteen ids with matching
 * view classes. ButterKnife.bind in onCreateView runs this constructor before any listener or
 * bindNote uses the fields.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class NoteReadFragment_ViewBinding implements Unbinder
{
	/**
	 * Each description string names the field in the exception message raised when its lookup
	 * fails.
	 */
	public NoteReadFragment_ViewBinding(NoteReadFragment fragment, View source)
	{
		fragment.parentView = Utils.findRequiredView(source, R.id.fragment_note_read_parent, "field 'parentView'");
		fragment.starCheckBox = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_header_star, "field 'starCheckBox'", CheckBox.class);
		fragment.subject = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_header_subject, "field 'subject'", TextView.class);
		fragment.date = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_header_date, "field 'date'", TextView.class);
		fragment.expandCheckBox = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_header_expand, "field 'expandCheckBox'", CheckBox.class);
		fragment.sender = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_header_sender, "field 'sender'", TextView.class);
		fragment.receiverExpandLayout = Utils.findRequiredView(source, R.id.fragment_note_read_header_receiver_expand_layout, "field 'receiverExpandLayout'");
		fragment.receiver = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_header_receiver, "field 'receiver'", TextView.class);
		fragment.attachmentLayout = Utils.findRequiredView(source, R.id.fragment_note_read_attachment, "field 'attachmentLayout'");
		fragment.attachmentCount = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_attachment_count, "field 'attachmentCount'", TextView.class);
		fragment.attachmentSize = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_attachment_size, "field 'attachmentSize'", TextView.class);
		fragment.attachmentDownloadAll = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_attachment_download_all, "field 'attachmentDownloadAll'", TextView.class);
		fragment.attachmentRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_attachment_recycler_view, "field 'attachmentRecyclerView'", RecyclerView.class);
		fragment.attachmentExpandCheckBox = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_attachment_expand, "field 'attachmentExpandCheckBox'", CheckBox.class);
		fragment.content = Utils.findRequiredViewAsType(source, R.id.fragment_note_read_content, "field 'content'", TextView.class);
	}

	/**
	 * unbind does nothing, so the fields keep their views after it is called.
	 */
	@Override
	public void unbind() {
	}
}
