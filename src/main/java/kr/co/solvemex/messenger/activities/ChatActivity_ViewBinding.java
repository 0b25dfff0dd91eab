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

/**
 * Assigns ChatActivity's view fields from rootView by id. Every id must exist in the inflated
 * layout, and each view must match its field's type. findRequiredView fails when the id is absent,
 * and the quoted string names the field in that error.
 */
public class ChatActivity_ViewBinding implements Unbinder {
	public ChatActivity_ViewBinding(ChatActivity chatActivity, View rootView) {
		chatActivity.attachmentBtn = Utils.b(rootView, R.id.attachment_btn, "field 'attachmentBtn'", ImageButton.class);
		chatActivity.inUserCount = Utils.b(rootView, R.id.participant_count,
				"field 'inUserCount'", TextView.class);
		chatActivity.inUserCountTempView = Utils.b(rootView, R.id.participant_count_tmp_view,
				"field 'inUserCountTempView'", TextView.class);
		chatActivity.roomSubject = Utils.b(rootView, R.id.room_name,
				"field 'roomSubject'", TextView.class);
		chatActivity.mEditView = Utils.b(rootView, R.id.edit_message_view,
				"field 'mEditView'", MonitoringEditText.class);
		chatActivity.mInputWrapper = Utils.b(rootView, R.id.input_wrapper,
				"field 'mInputWrapper'", ViewGroup.class);
		chatActivity.mEmoticonBtn = Utils.b(rootView, R.id.emoticon_bar_btn,
				"field 'mEmoticonBtn'", ImageButton.class);
		chatActivity.mEmoticonFooterView = Utils.findRequiredView(rootView, R.id.emoticon_footer_view,
				"field 'mEmoticonFooterView'");
		chatActivity.mParentLayout = Utils.findRequiredView(rootView, R.id.parent_layout,
				"field 'mParentLayout'");
		chatActivity.mSendBtn = Utils.findRequiredView(rootView, R.id.send_btn, "field 'mSendBtn'");
		chatActivity.listView = Utils.b(rootView, R.id.message_list,
				"field 'listView'", ListView.class);
		chatActivity.contentEmoticonLayout = Utils.b(rootView, R.id.content_emoticon_layout,
				"field 'contentEmoticonLayout'", ViewGroup.class);
		chatActivity.gifEmoticonView = Utils.b(rootView,R.id.content_emoticon_view,
				"field 'gifEmoticonView'", GifEmoticonView.class);
		chatActivity.contentEmoticonCancel = Utils.b(rootView, R.id.content_emoticon_cancel_btn,
				"field 'contentEmoticonCancel'", Button.class);
		chatActivity.userListLayout = Utils.b(rootView, R.id.user_list_layout,
				"field 'userListLayout'", LinearLayout.class);
		chatActivity.horizontalListView = Utils.b(rootView, R.id.user_list,
				"field 'horizontalListView'", HorizontalListView.class);
		chatActivity.absenceTextView = Utils.b(rootView, R.id.absence_status_view,
				"field 'absenceTextView'", TextView.class);
		chatActivity.recentMessageLayout = Utils.findRequiredView(rootView, R.id.recent_message_layout,
				"field 'recentMessageLayout'");
		chatActivity.inputArea = Utils.findRequiredView(rootView, R.id.edit_area,
				"field 'inputArea'");
		chatActivity.searchLayout = Utils.findRequiredView(rootView, R.id.search_layout,
				"field 'searchLayout'");
		chatActivity.searchListBackgroundView = Utils.findRequiredView(rootView, R.id.search_list_background_view,
				"field 'searchListBackgroundView'");
		chatActivity.searchEdit = Utils.b(rootView, R.id.edit_tmp_search_view,
				"field 'searchEdit'", EditText.class);
		chatActivity.searchClearBtn = Utils.findRequiredView(rootView, R.id.btn_tmp_clear,
				"field 'searchClearBtn'");
		chatActivity.searchCountText = Utils.b(rootView, R.id.count_txt,
				"field 'searchCountText'", TextView.class);
		chatActivity.searchNextBtn = Utils.findRequiredView(rootView, R.id.btn_scroll_next,
				"field 'searchNextBtn'");
		chatActivity.searchPrevBtn = Utils.findRequiredView(rootView, R.id.btn_scroll_prev,
				"field 'searchPrevBtn'");
		chatActivity.notConnectedNetworkView = Utils.findRequiredView(rootView, R.id.not_connected_network_view,
				"field 'notConnectedNetworkView'");
	}

	@Override
	public void unbind() {

	}
}
