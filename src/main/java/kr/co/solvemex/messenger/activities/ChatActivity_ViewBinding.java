/*
 * Binds ChatActivity's view fields to views under the given root, all at once in the constructor,
 * using Butterknife's Utils helpers. Each findRequiredView call throws when the id is missing from
 * the layout, and the quoted field description appears in the exception message. Each AsType
 * variant also casts the view and fails when the view is of another class. The binding therefore
 * has to be constructed after the layout holding these ids has been inflated, and any id or type
 * renamed in the layout must be changed here too.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.GifEmoticonView;
import kr.co.solvemex.messenger.custom.HorizontalListView;
import kr.co.solvemex.messenger.custom.MonitoringEditText;

public class ChatActivity_ViewBinding implements Unbinder {
	public ChatActivity_ViewBinding(ChatActivity chatActivity, View rootView) {
		// Header views: the attachment button, the two participant count text views and the room
		// subject.
		chatActivity.attachmentBtn = Utils.findRequiredViewAsType(rootView, R.id.attachment_btn, "field 'attachmentBtn'", ImageButton.class);
		chatActivity.inUserCount = Utils.findRequiredViewAsType(rootView, R.id.inUserCount,
				"field 'inUserCount'", TextView.class);
		chatActivity.inUserCountTempView = Utils.findRequiredViewAsType(rootView, R.id.inUserCountTempView,
				"field 'inUserCountTempView'", TextView.class);
		chatActivity.roomSubject = Utils.findRequiredViewAsType(rootView, R.id.roomSubject,
				"field 'roomSubject'", TextView.class);
		// Composer views: the edit text with its wrapper, the emoticon button and footer, the
		// parent layout and the send view; views used only as View are bound without a type.
		chatActivity.mEditView = Utils.findRequiredViewAsType(rootView, R.id.input_edittext,
				"field 'mEditView'", MonitoringEditText.class);
		chatActivity.mInputWrapper = Utils.findRequiredViewAsType(rootView, R.id.input_wrapper,
				"field 'mInputWrapper'", ViewGroup.class);
		chatActivity.mEmoticonBtn = Utils.findRequiredViewAsType(rootView, R.id.emoticon_btn,
				"field 'mEmoticonBtn'", ImageButton.class);
		chatActivity.mEmoticonFooterView = Utils.findRequiredView(rootView, R.id.mEmoticonFooterView,
				"field 'mEmoticonFooterView'");
		chatActivity.mParentLayout = Utils.findRequiredView(rootView, R.id.parent_layout,
				"field 'mParentLayout'");
		chatActivity.mSendBtn = Utils.findRequiredView(rootView, R.id.send, "field 'mSendBtn'");
		// Message list, then the emoticon preview area with its GIF view and cancel button.
		chatActivity.listView = Utils.findRequiredViewAsType(rootView, R.id.chatView,
				"field 'listView'", ListView.class);
		chatActivity.contentEmoticonLayout = Utils.findRequiredViewAsType(rootView, R.id.content_emoticon,
				"field 'contentEmoticonLayout'", ViewGroup.class);
		chatActivity.gifEmoticonView = Utils.findRequiredViewAsType(rootView,R.id.gif_emoticon,
				"field 'gifEmoticonView'", GifEmoticonView.class);
		chatActivity.contentEmoticonCancel = Utils.findRequiredViewAsType(rootView, R.id.content_emoticon_cancel,
				"field 'contentEmoticonCancel'", Button.class);
		// Participant strip: its layout, the horizontal list and the absence text.
		chatActivity.userListLayout = Utils.findRequiredViewAsType(rootView, R.id.userListLayout,
				"field 'userListLayout'", LinearLayout.class);
		chatActivity.horizontalListView = Utils.findRequiredViewAsType(rootView, R.id.horizontalListView,
				"field 'horizontalListView'", HorizontalListView.class);
		chatActivity.absenceTextView = Utils.findRequiredViewAsType(rootView, R.id.absenceTextView,
				"field 'absenceTextView'", TextView.class);
		// Recent-message banner and input area, then the search bar: its field, clear button,
		// match count, and next and previous controls.
		chatActivity.recentMessageLayout = Utils.findRequiredView(rootView, R.id.recentMessageLayout,
				"field 'recentMessageLayout'");
		chatActivity.inputArea = Utils.findRequiredView(rootView, R.id.inputArea,
				"field 'inputArea'");
		chatActivity.searchLayout = Utils.findRequiredView(rootView, R.id.searchLayout,
				"field 'searchLayout'");
		chatActivity.searchListBackgroundView = Utils.findRequiredView(rootView, R.id.searchListBackgroundView,
				"field 'searchListBackgroundView'");
		chatActivity.searchEdit = Utils.findRequiredViewAsType(rootView, R.id.search_edit,
				"field 'searchEdit'", EditText.class);
		chatActivity.searchClearBtn = Utils.findRequiredView(rootView, R.id.search_clear_btn,
				"field 'searchClearBtn'");
		chatActivity.searchCountText = Utils.findRequiredViewAsType(rootView, R.id.search_count_text,
				"field 'searchCountText'", TextView.class);
		chatActivity.searchNextBtn = Utils.findRequiredView(rootView, R.id.search_next_btn,
				"field 'searchNextBtn'");
		chatActivity.searchPrevBtn = Utils.findRequiredView(rootView, R.id.search_prev_btn,
				"field 'searchPrevBtn'");
		// View shown when the network is not connected.
		chatActivity.notConnectedNetworkView = Utils.findRequiredView(rootView, R.id.notConnectedNetworkView,
				"field 'notConnectedNetworkView'");
	}

	@Override
	public void unbind() {

	}
}
