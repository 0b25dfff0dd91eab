/*
 * Shows the organization, favorites and group contact tree in a RecyclerView, lets the user search
 * it, opens contact cards, and picks people for notes, invitations or sharing. initializeMode
 * chooses the mode from the hosting activity type, and that mode decides which sections are loaded
 * and what confirm returns. Search text passes through searchQueue into a chain of asynchronous
 * queries: favorites, then groups, then units and users, each callback feeding orgTree before it
 * starts the next; NOTE mode goes straight to units and users. Tree and UI updates are posted to
 * the UI thread while holding the orgTree lock, and the helper classes reach back into this
 * fragment's package-visible fields.
 */
package kr.co.solvemex.messenger.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import app.dispatch.RepositoryTask;
import app.zalbero.ContactFragmentNodeClickListener;
import app.zalbero.ContactFragmentRunnable;
import app.zalbero.ContactLeafClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.BaseActivity;
import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.activities.ContactActivity;
import kr.co.solvemex.messenger.activities.MyProfileActivity;
import kr.co.solvemex.messenger.activities.NoteActivity;
import kr.co.solvemex.messenger.activities.ProfileActivity;
import kr.co.solvemex.messenger.activities.ShareDataActivity;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.models.OnlineUserInfo;
import kr.co.solvemex.messenger.models.OrgSetting;
import kr.co.solvemex.messenger.models.OrgViewTree;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.UserCommuteInfo;
import kr.co.solvemex.messenger.networks.SolvemexVolley;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.repository.FavoritesRepository;
import kr.co.solvemex.messenger.repository.GroupRepository;
import kr.co.solvemex.messenger.repository.OrgRepository;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.repository.UserRepository;
import kr.co.solvemex.messenger.room_database.AppDatabase;
import kr.co.solvemex.messenger.room_database.dao.SearchQuery;
import kr.co.solvemex.messenger.treeview.AlreadyLeafNodeBinder;
import kr.co.solvemex.messenger.treeview.CheckLeafNodeBinder;
import kr.co.solvemex.messenger.treeview.DirectoryNode;
import kr.co.solvemex.messenger.treeview.DirectoryNodeBinder;
import kr.co.solvemex.messenger.treeview.GroupLeafNode;
import kr.co.solvemex.messenger.treeview.GroupLeafNodeBinder;
import kr.co.solvemex.messenger.treeview.LeafNode;
import kr.co.solvemex.messenger.treeview.LeafNodeBinder;
import kr.co.solvemex.messenger.treeview.Node;
import kr.co.solvemex.messenger.treeview.NoteCheckDirectoryNodeBinder;
import kr.co.solvemex.messenger.treeview.NoteCheckLeafNodeBinder;
import kr.co.solvemex.messenger.treeview.TreeNode;
import kr.co.solvemex.messenger.treeview.TreeViewAdapter;
import kr.co.solvemex.messenger.utils.Utility;

/**
 * Implements OnClickListener so that one onClick handles the confirm, back, profile, message and
 * close buttons, dispatched by view id.
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * BASIC browses contacts and opens cards; NOTE and INVITE select people and return them
	 * through the confirm button; SHARE selects people for ShareDataActivity.
	 */
	public enum CONTACT_LIST_MODE {
		BASIC, INVITE, SHARE, NOTE
	}

	private UserRepository userRepository;
	private FavoritesRepository favoritesRepository;
	private OrgRepository orgRepository;
	private GroupRepository groupRepository;

	/**
	 * Pending search strings, guarded by their own monitor in enqueueSearchText and emptied when
	 * the search box is cleared.
	 */
	private final LinkedList<String> searchQueue = new LinkedList<>();

	private Dialog dialog = null;
	/**
	 * True while a non-empty search is running; OrgQueryCallback redraws the tree only while this
	 * holds, so results that arrive after the box was cleared are not shown.
	 */
	boolean searching = false;

	/**
	 * Set by UseWorkListener from the use-work web call, and left false on error or parse failure;
	 * when true, showNodeOptions fetches basic info before it shows a card.
	 */
	boolean useWorkFlag = false;

	/**
	 * Ordinal of BASIC, which is 0 because BASIC is declared first.
	 */
	public static final int DEFAULT_MODE = CONTACT_LIST_MODE.BASIC
			.ordinal();

	private CONTACT_LIST_MODE listMode = CONTACT_LIST_MODE.BASIC;
	/**
	 * Only created in INVITE mode, from the ids passed in the arguments; stays null in every other
	 * mode.
	 */
	private HashSet<Long> inviteUserIds = null;

	private LocalStore localStore = null;

	@BindView(R.id.orgRecyclerView)
	RecyclerView orgRecyclerView;
	@BindView(R.id.search_box)
	EditText mSearchBox;
	@BindView(R.id.clearButton)
	ImageButton clearButton;
	@BindView(R.id.confirmBtn)
	View confirmButton;
	@BindView(R.id.toplayout)
	RelativeLayout layout;

	/**
	 * Stops repeated taps on a card from starting a second profile or chat action; it is set when
	 * an action starts and reset each time showContactPopup builds a new card.
	 */
	private boolean clickLocked = false;

	private TreeViewAdapter treeAdapter;
	/**
	 * Holds the whole tree model and also serves as the lock object for search handling and for
	 * posting tree updates.
	 */
	OrgViewTree orgTree;

	/**
	 * Runs after onCreateView, so the ButterKnife-bound views already exist here. Builds the tree
	 * model from the shared repositories, wires the adapter and its binders, applies the mode,
	 * then asks the server whether use-work is enabled.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstance) {
		super.onActivityCreated(savedInstance);

		favoritesRepository = RepositoryContainer
				.getInstance().getFavoritesRepository();
		userRepository = RepositoryContainer.getInstance()
				.getUserRepository();
		orgRepository = RepositoryContainer.getInstance()
				.getOrgRepository();
		groupRepository = RepositoryContainer
				.getInstance().getGroupRepository();
		orgTree = new OrgViewTree(favoritesRepository, orgRepository, groupRepository);

		orgRecyclerView.addOnScrollListener(new ContactScrollListener(this));
		orgRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		// The adapter starts with the nodes orgTree holds at this moment; later loads and searches
		// replace them through updateTreeView.
		List<TreeNode> nodes = orgTree.getNodesToView();

		// Each clickable binder gets its own ContactFragmentNodeClickListener, told apart by the
		// index 0 to 4; AlreadyLeafNodeBinder gets a listener that does nothing.
		treeAdapter = new TreeViewAdapter(
				nodes,
				Arrays.asList(
						new NoteCheckLeafNodeBinder((getActivity()), new ContactFragmentNodeClickListener(ContactFragment.this, 0)),
						new CheckLeafNodeBinder((getActivity()), new ContactFragmentNodeClickListener(ContactFragment.this, 1)),
						new AlreadyLeafNodeBinder((getActivity()), (leafNode, position) -> { }),
						new GroupLeafNodeBinder((getActivity()), new ContactFragmentNodeClickListener(ContactFragment.this, 2)),
						new LeafNodeBinder((getActivity()), new ContactFragmentNodeClickListener(ContactFragment.this, 3)),
						new DirectoryNodeBinder(),
						new NoteCheckDirectoryNodeBinder(new ContactFragmentNodeClickListener(ContactFragment.this, 4))
				)
		);

		// Expand and collapse taps go to ContactTreeNodeListener, separately from the per-binder
		// click listeners.
		treeAdapter.setOnTreeNodeListener(new ContactTreeNodeListener(ContactFragment.this));

		orgRecyclerView.setAdapter(treeAdapter);

		// Must run after treeAdapter is assigned, because NOTE mode copies preselected nodes into
		// it.
		initializeMode();

		// The account domain is used as the user number for the use-work URL; useWorkFlag stays
		// false until the reply arrives.
		String userNo = this.account.getDomain();

		String apiUrl = WebService.getUseWorkUrl(userNo);

		WebService.get(apiUrl, new UseWorkListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstance) {
		View view = inflater.inflate(R.layout.fragment_contact, container,
				false);

		ButterKnife.bind(this, view);

		mSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the box holds text.
				int visibility = s.length() > 0 ? View.VISIBLE : View.INVISIBLE;
				clearButton.setVisibility(visibility);

				String searchtext = s.toString();
				try {
					// The lock on orgTree keeps queuing the search and resetting the tree from
					// interleaving with tree updates posted elsewhere.
					synchronized (orgTree) {
						enqueueSearchText(ContactFragment.this, searchtext);

						// An empty box restores the normal tree. Non-empty text empties the tree
						// so that the search callbacks can fill it with matches only.
						if (searchtext.isEmpty()) {
							orgTree.onSearchCompForEmpty();
							updateTreeView(orgTree.getNodesToView());
						} else {
							orgTree.clear();
						}
					}
				} catch (Exception e) {
					e.getMessage();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Clearing goes through the TextWatcher above, which empties the queue and restores the
		// tree.
		clearButton.setOnClickListener(v -> clearSearch());

		return view;
	}

	/**
	 * Android passes true here when the fragment becomes hidden, so the keyboard is dismissed as
	 * the list leaves the screen.
	 */
	@Override
	public void onHiddenChanged(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			Utility.hideKeyboard(this.activity,
					this.mSearchBox);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Closes any open contact card so that it does not outlive the paused fragment.
		dismissDialog();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Applies the today-messages the activity collected while this fragment was away, then
		// clears them so each one is applied once.
		if (this.activity instanceof BaseActivity) {
			ConcurrentHashMap<Long, String> sbjmap = ((BaseActivity) this.activity)
					.getTodayMessages();
			if (sbjmap != null) {
				for (Long seq : sbjmap.keySet()) {
					String sbj = sbjmap.get(seq);
					applyTodayMessage(seq, sbj);
				}

				BaseActivity.clearTodayMessages();
			}
		}

		// Profile image updates are applied the same way, but this map is not cleared here, so its
		// entries are applied again on every resume.
		if (this.activity instanceof BaseActivity) {
			ConcurrentHashMap<Long, String> profilemap = ((BaseActivity) this.activity)
					.getProfileImageUrls();
			if (profilemap != null) {
				for (Long seq : profilemap.keySet()) {
					String txt = profilemap.get(seq);
					applyUserProfile(seq, txt);
				}
			}
		}

		// Fetches the device list first so that mobile-device info is parsed before user status is
		// requested; user status is still requested when that fetch fails.
		this.networkController.getDeviceList(new WebService.SolvemexNetworkListener() {
			@Override
			public void onError(int resultCode, String resultMessage) {
				ContactFragment.this.webSocketController.requestUserStatus();
			}

			@Override
			public void onSuccess(String response) {
				OnlineUserInfo onlineUserInfo = OnlineUserInfo.getInstance();
				onlineUserInfo.parseUseMobileDevice(response);

				ContactFragment.this.webSocketController.requestUserStatus();
			}
		});
	}

	/**
	 * Setting empty text fires the TextWatcher, which stops searching and restores the full tree.
	 */
	public void clearSearch() {
		if (mSearchBox != null) {
			mSearchBox.setText("");
			Utility.hideKeyboard(this.activity,
					this.mSearchBox);
		}
	}

	/**
	 * Writes the text to the database on the database executor, updates the in-memory tree, then
	 * redraws; the trailing 1 here, against 0 in applyTodayMessage, is the only difference between
	 * the two methods.
	 */
	public void applyUserProfile(long seq, String profile_text) {
		AppDatabase.databaseExecutor.execute(new RepositoryTask(userRepository, seq, profile_text, 1));
		orgTree.updateUserProfile(seq, profile_text);
		refreshUi();
	}

	public void applyTodayMessage(long seq, String profile_text) {
		AppDatabase.databaseExecutor.execute(new RepositoryTask(userRepository, seq, profile_text, 0));
		orgTree.updateTodayMessage(seq, profile_text);
		refreshUi();
	}

	public void clearSelection() {
		treeAdapter.clearSelectedNodes();
		refreshUi();
	}

	/**
	 * Returns a new list built from the adapter's selection map, so callers can change the list
	 * without touching the map.
	 */
	public ArrayList<Node> getSelectedNodes() {
		return new ArrayList<>(treeAdapter
				.getSelectedNodes().values());
	}

	/**
	 * Maps the activity type to a mode: NoteActivity gives NOTE, ContactActivity gives INVITE,
	 * ShareDataActivity gives SHARE, and anything else stays BASIC. NOTE and INVITE show the title
	 * bar with its back and confirm buttons; the other modes hide it.
	 */
	public void initializeMode() {
		if (this.activity instanceof NoteActivity) {
			listMode = CONTACT_LIST_MODE.NOTE;

			layout.setVisibility(View.VISIBLE);

			((TextView) layout.findViewById(R.id.title_text_view))
					.setText(R.string.default_title_note);
			layout.findViewById(R.id.left_button).setOnClickListener(this);

			// Nodes chosen earlier come back under "selectedNodes" and are restored, so confirm is
			// enabled at once when any exist.
			Bundle args = getArguments();
			if (args != null) {
				ArrayList<Node> nodes = args
						.getParcelableArrayList("selectedNodes");

				if (nodes != null) {
					treeAdapter.clearSelectedNodes();
					treeAdapter.addSelectedNodes(nodes);
				}
			}

			confirmButton.setEnabled(treeAdapter.hasSelectedNodes());
			confirmButton.setOnClickListener(this);
		} else if (this.activity instanceof ContactActivity) {
			listMode = CONTACT_LIST_MODE.INVITE;
			inviteUserIds = new HashSet<>();

			Bundle args = getArguments();
			if (args != null) {
				String inuser = args.getString("kr.co.solvemex.messenger.contact_inuser");
				if (inuser != null && inuser.length() > 0) {
					// StringTokenizer treats each '|' as a delimiter character, so "12||34" yields
					// the tokens "12" and "34"; a token that is not a number makes Long.valueOf
					// throw NumberFormatException.
					StringTokenizer st = new StringTokenizer(inuser, "||");
					int count = st.countTokens();

					for (int i = 0; i < count; i++) {
						Long id = Long.valueOf(st.nextToken());
						inviteUserIds.add(id);
					}
				}
			}

			layout.setVisibility(View.VISIBLE);

			((TextView) layout.findViewById(R.id.title_text_view))
					.setText(R.string.default_title_invite);
			layout.findViewById(R.id.left_button).setOnClickListener(this);

			// Confirm starts disabled in INVITE mode and is enabled later by selection changes.
			confirmButton.setEnabled(false);
			confirmButton.setOnClickListener(this);
		} else if (this.activity instanceof ShareDataActivity) {
			listMode = CONTACT_LIST_MODE.SHARE;

			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.GONE);
		}

		localStore = LocalStore.getInstance(this.activity);

		// Runs ContactFragmentRunnable with code 0 on a new cached thread pool, off the UI thread.
		Executors.newCachedThreadPool().execute(new ContactFragmentRunnable(ContactFragment.this, 0));

		// Only BASIC mode requests the full list from the server. Success and error both redraw
		// from orgTree and post a MainRefreshRunnable to the UI thread, with 0 on success and 1 on
		// error.
		if (listMode == CONTACT_LIST_MODE.BASIC) {
			orgTree.requestAllList(this.activity, networkController,
					this.account, new WebService.SolvemexNetworkListener() {
				@Override
				public void onSuccess(String response) {
					updateTreeView(orgTree.getNodesToView());
					ContactFragment.this.activity
							.runOnUiThread(new MainRefreshRunnable(ContactFragment.this, 0));
				}

				@Override
				public void onError(int resultCode, String resultMessage) {
					updateTreeView(orgTree.getNodesToView());
					ContactFragment.this.activity
							.runOnUiThread(new MainRefreshRunnable(ContactFragment.this, 1));
				}
			});
		}
	}

	public boolean isSearching() {
		return searching;
	}

	public void setShowPosition(boolean show) {
		OrgSetting.getInstance().setShowPosition(show);
		refreshUi();
	}

	public void setShowProfile(boolean show) {
		OrgSetting.getInstance().setShowProfile(show);
		refreshUi();
	}

	public void openChatRoom(long roomSeq) {
		Intent intent = new Intent(this.activity, ChatActivity.class);
		intent.putExtra("kr.co.solvemex.messenger.roomseq", roomSeq);
		// Uses request code 3 for the activity result.
		this.activity.startActivityForResult(intent, 3);
	}

	public void refreshTree() {
		updateTreeView(orgTree.getNodesToView());
	}

	/**
	 * Returns early while the online map is absent or when the new status equals the stored one,
	 * where an unknown user counts as "0". For example, an incoming "0" for a user not in the map
	 * causes no redraw.
	 */
	public void updateOnlineStatus(long target_seq, String status) {
		OnlineUserInfo info = OnlineUserInfo.getInstance();

		if (info.getOnlineUserMap() == null) {
			return;
		}

		String status_at_user = info.getOnlineUserMapAtValue(target_seq, "0");
		if (status.equals(status_at_user)) {
			return;
		}

		info.putOnlineUserMap(target_seq, status);

		orgTree.loadUserStatus(target_seq);
		refreshUi();
	}

	/**
	 * Returns without showing anything when the activity is null, finishing or changing
	 * configuration. Otherwise builds the card, resets clickLocked so the new card's buttons
	 * respond, and shows it through FacechatTaskRunnable on the UI thread.
	 */
	final void showContactPopup(final LeafNode node, final UserCommuteInfo info, String callerId) {
		if (this.activity == null || this.activity.isChangingConfigurations() || this.activity.isFinishing())
			return;

		clickLocked = false;

		View dialog_contact_card = getLayoutInflater().inflate(
				R.layout.dialog_contact_card, null);

		Button profile = dialog_contact_card.findViewById(R.id.profile_button);
		Button message = dialog_contact_card.findViewById(R.id.message_button);
		Button edit = dialog_contact_card.findViewById(R.id.edit_button);
		// The profile button stays hidden unless the card belongs to the signed-in user.
		profile.setVisibility(View.GONE);

		profile.setOnClickListener(ContactFragment.this);
		message.setOnClickListener(ContactFragment.this);
		edit.setOnClickListener(new ContactLeafClickListener(this, node, callerId));

		// Favorites and group entries hide both the edit and the favorite buttons.
		if (node.type != null) {
			boolean favorites = node.type.equals("favorites");

			if (favorites) {
				edit.setVisibility(View.GONE);
				dialog_contact_card.findViewById(R.id.favorite_button).setVisibility(View.GONE);
			}
			boolean group = node.type.equals("group");
			if (group) {
				edit.setVisibility(View.GONE);
				dialog_contact_card.findViewById(R.id.favorite_button).setVisibility(View.GONE);
			}
		}

		// The card of the signed-in user offers the memo room instead of a chat
		if (node.getUserId().longValue() == this.account.getUserSeq()) {
			profile.setVisibility(View.VISIBLE);
			dialog_contact_card.findViewById(R.id.favorite_button).setVisibility(View.VISIBLE);
			message.setText(R.string.title_memo);
			message.setBackgroundResource(R.drawable.card_memo_selector);
			edit.setVisibility(View.GONE);
		}

		// Each button carries the node as its tag; onClick reads the tag back for the message
		// action.
		profile.setTag(node);
		message.setTag(node);
		edit.setTag(node);

		ImageButton closeButton = dialog_contact_card
				.findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		CircularNetworkImageView thumb = dialog_contact_card
				.findViewById(R.id.contact_image);
		thumb.setDefaultImageResId(R.drawable.default_profile);

		String thumb_src = node.profileImageUrl;
		// A null or empty URL sets the image source to null instead of loading anything.
		if (thumb_src != null && thumb_src.length() > 0) {
			String url = node.profileImageUrl;
			thumb.setImageUrl(url,
					SolvemexVolley.getImageLoader(ContactFragment.this.activity));
		} else {
			thumb.setImageUrl(null, null);
		}

		TextView name = dialog_contact_card
				.findViewById(R.id.contact_name);
		name.setText(node.getName());

		// The status text is filled only when WorkStatusListener supplied parsed commute info.
		if (info != null) {
			TextView status = dialog_contact_card.findViewById(R.id.status_text_view);
			status.setText(info.getCommute());
		}

		this.activity.runOnUiThread(new FacechatTaskRunnable(4, this, dialog_contact_card));
	}

	/**
	 * The orgTree lock covers only the posting of the runnable, not its later run on the UI
	 * thread.
	 */
	final void updateTreeView(List<TreeNode> nodes) {
		synchronized (orgTree) {
			this.activity.runOnUiThread(new FacechatTaskRunnable(3, this, nodes));
		}
	}

	/**
	 * Merges a directory check into the adapter's selection map through syncSelection, then
	 * updates the confirm button and redraws.
	 */
	public static void checkDirectory(ContactFragment obj,
									  DirectoryNode item, boolean fselect) {
		item.syncSelection(
				obj.treeAdapter.getSelectedNodes(), null,
				fselect);

		obj.confirmButton.setEnabled(obj.treeAdapter
				.hasSelectedNodes());
		obj.refreshUi();
	}

	/**
	 * Opens ProfileActivity only when no click is already locked; the dialog is dismissed in
	 * either case.
	 */
	public static void openProfile(ContactFragment obj, LeafNode node,
			String callerId) {
		if (!obj.clickLocked) {
			obj.clickLocked = true;

			Intent intent = new Intent(obj.activity, ProfileActivity.class);
			intent.putExtra(
					"kr.co.solvemex.messenger.contacts_activity.profile_contactseq",
					node.getUserId().longValue());
			intent.putExtra(
					"kr.co.solvemex.messenger.contacts_activity.profile_contact_basic_info_name",
					callerId);

			obj.activity.startActivity(intent);
		}

		obj.dismissDialog();
	}

	public static void openNodeDetail(ContactFragment obj, final LeafNode node) {
		obj.showNodeOptions(node);
	}

	public static void setAdapterNodes(ContactFragment obj,
			List<TreeNode> nodes) {
		obj.treeAdapter.resetNodes(nodes);
	}

	/**
	 * Copies display settings from the account into OrgSetting, then loads sections according to
	 * the mode: favorites unless NOTE, groups only in BASIC, the organization always, and invited
	 * users only in INVITE with a non-empty id set. Any exception ends loading silently, without a
	 * tree update.
	 */
	public static void loadOrgTree(ContactFragment obj) {
		try {
			OrgSetting.getInstance().setShowPosition(
					obj.account.isShowContactPosition());
			OrgSetting.getInstance().setShowProfile(
					obj.account.isShowContactProfile());
			OrgSetting.getInstance().setUseBuddy(
					obj.account.isUseOutBuddy());
			obj.orgTree.setMyUserSeq(obj.account.getUserSeq());

			// BASIC keeps orgTree's default mode; the other modes pass inviteUserIds along, which
			// is null everywhere except INVITE.
			if (obj.listMode != CONTACT_LIST_MODE.BASIC) {
				obj.orgTree.setUserSelectMode(obj.listMode,
						obj.inviteUserIds);
			}

			if (obj.listMode != CONTACT_LIST_MODE.NOTE) {
				obj.orgTree.loadFavorites();
			}
			if (obj.listMode == CONTACT_LIST_MODE.BASIC) {
				obj.orgTree.loadGroup();
			}

			obj.orgTree.loadOrg();

			if (obj.listMode == CONTACT_LIST_MODE.INVITE) {
				if (!obj.inviteUserIds.isEmpty()) {
					obj.orgTree.loadInvitedUsers();
				}
			}

			obj.updateTreeView(obj.orgTree.getNodesToView());
		} catch (Exception e) {
		}
	}

	/**
	 * The selection is keyed by user id, so the same person picked from favorites and from the
	 * organization toggles one shared entry.
	 */
	public static void toggleNodeSelection(ContactFragment obj,
			LeafNode checked_node) {
		if (obj.treeAdapter.isSelectedNode(checked_node
				.getUserId())) {
			obj.treeAdapter.removeSelectedNode(checked_node
					.getUserId());
		} else {
			obj.treeAdapter.addSelectedNode(checked_node);
		}
		obj.confirmButton.setEnabled(obj.treeAdapter
				.hasSelectedNodes());
		obj.refreshUi();
	}

	public static void refreshAdapter(ContactFragment obj) {
		obj.treeAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the dialog in the fragment so that dismissDialog, and therefore onPause and the card
	 * buttons, can close it; the transparent window background leaves the look to the card layout.
	 */
	public static void showDialog(ContactFragment obj,
			View dialogView) {
		obj.dialog = new Dialog(obj.activity);
		obj.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		obj.dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		obj.dialog.setContentView(dialogView);
		obj.dialog.show();
	}

	/**
	 * Works like toggleNodeSelection, except that inside ShareDataActivity the enabled state goes
	 * to the activity's own confirm control.
	 */
	public static void toggleShareSelection(ContactFragment obj,
			LeafNode checked_node) {
		if (obj.treeAdapter.isSelectedNode(checked_node
				.getUserId())) {
			obj.treeAdapter.removeSelectedNode(checked_node
					.getUserId());
		} else {
			obj.treeAdapter.addSelectedNode(checked_node);
		}

		if (obj.activity instanceof ShareDataActivity) {
			ShareDataActivity shareActivity = (ShareDataActivity) obj.activity;
			shareActivity.setConfirmEnable(obj.treeAdapter
					.hasSelectedNodes());
		} else {
			obj.confirmButton.setEnabled(obj.treeAdapter
					.hasSelectedNodes());
		}
		obj.refreshUi();
	}

	/**
	 * Only BASIC mode opens node options; clicks in the other modes do nothing here.
	 */
	public static void onLeafNodeClick(ContactFragment obj,
			LeafNode checked_node) {
		switch (obj.listMode) {
		case BASIC:
			obj.showNodeOptions(checked_node);
			break;
		}
	}

	/**
	 * For a person rather than a group, when use-work is on or the account has no basic-info
	 * number, basic info is fetched first and ContactBasicInfoListener continues from there.
	 * Otherwise the card opens at once without commute info.
	 */
	private void showNodeOptions(final LeafNode node) {
		if (node == null) {
			return;
		}

		String __phone__ = account.getBasicInfoNo();
		if (__phone__ == null) {
			__phone__ = "";
		}

		if (!(node instanceof GroupLeafNode)
				&& (useWorkFlag || __phone__.equals(""))) {
			orgRepository.getBasicInfoAsync(node.getNodeId(), new ContactBasicInfoListener(this, node));

			return;
		}

		showContactPopup(node, null, null);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		int id = v.getId();

		// In NOTE mode confirm returns the node list. In other modes it builds one "name <id>||"
		// entry per selected node, for example "A <12>||B <34>||".
		if (id == R.id.confirmBtn) {
			Activity activity = this.activity;
			if (activity instanceof NoteActivity) {
				finishWithSelection();
			} else {
				boolean isFromChatPopup = false;

				// getCallingActivity is only set when this activity was started for a result; a
				// ChatActivity caller means people are being added to an existing chat.
				ComponentName caller = activity
						.getCallingActivity();
				if (caller != null) {
					String callerPkg = caller.getClassName();
					String chatPkg = ChatActivity.class.getName();
					isFromChatPopup = callerPkg.equals(chatPkg);
				}

				StringBuilder sb = new StringBuilder();

				HashMap<Long, Node> nodes = this.treeAdapter.getSelectedNodes();
				synchronized (nodes) {
					for (Node node : nodes.values()) {
						// Members already in the chat are not invited again
						if (isFromChatPopup) {
							if (!inviteUserIds.contains(node.getUserId())) {

								sb.append(node.getName());
								sb.append(" <");
								sb.append(node.getUserId());
								sb.append(">||");
							}

						} else {
							sb.append(node.getName());
							sb.append(" <");
							sb.append(node.getUserId());
							sb.append(">||");
						}
					}
				}

				// An empty string means nothing new was chosen, so the user sees a message instead
				// of getting a result.
				if (sb.length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("result", sb.toString());

					this.activity.setResult(Activity.RESULT_OK, intent);
					this.activity.finish();
				} else {
					Utility.showMessageResDialog(this.activity, R.string.contact_no_selected_users,
							null);
				}
			}
		} else if (id == R.id.left_button) {
			this.activity.finish();
		} else if (id == R.id.profile_button) {
			// The profile button appears only on the user's own card, so it opens
			// MyProfileActivity.
			if (!clickLocked) {
				clickLocked = true;

				Intent intent = new Intent(this.activity,
						MyProfileActivity.class);
				startActivity(intent);
			}

			dismissDialog();
		} else if (id == R.id.message_button) {
			if (!clickLocked) {
				clickLocked = true;

				LeafNode checked_node = (tag instanceof LeafNode) ? (LeafNode) v
						.getTag() : null;

				// The signed-in user's card opens the memo room, or asks the socket task manager
				// to create one when the local store has none.
				if (checked_node.getUserId().longValue() == this.account
						.getUserSeq()) {
					Room room = localStore.getMemoRoom();
					if (room != null) {
						openChatRoom(room.getRoomSeq());
					} else {
						if (this.activity instanceof BaseActivity) {
							((BaseActivity) this.activity).socketTaskManager
									.createWithMeChatRoom();
						}
					}
				} else {
					String item = "";

					// Groups create a group room by id; a person creates a room from a single
					// "name <id>||" entry, the same format confirm produces.
					if ("group".equals(checked_node.type)) {
						if (this.activity instanceof BaseActivity) {
							((BaseActivity) this.activity).socketTaskManager
									.createGroupRoom(checked_node.getUserId());
						}
					} else {
						item = checked_node.getName() + " <"
								+ checked_node.getUserId() + ">||";
						if (this.activity instanceof BaseActivity) {
							((BaseActivity) this.activity).socketTaskManager
									.createRoom(item);
						}
					}
				}
			}

			dismissDialog();
		} else if (id == R.id.close) {
			dismissDialog();
		}
	}

	/**
	 * Exceptions from dismiss are swallowed and the reference is always dropped, so the next
	 * showDialog starts from nothing.
	 */
	private void dismissDialog() {
		if (this.dialog != null) {
			if (this.dialog.isShowing()) {
				try {
					this.dialog.dismiss();
				} catch (Exception e) {
					e.getMessage();
				}
			}

			this.dialog = null;
		}
	}

	/**
	 * Holds the selection map's lock while copying it into the result intent.
	 */
	private void finishWithSelection() {
		HashMap<Long, Node> nodes = treeAdapter.getSelectedNodes();
		synchronized (nodes) {
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("selectedNodes", new ArrayList<>(nodes.values()));

			this.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.finish();
		}
	}

	/**
	 * Posts ContactFragmentRunnable with code 1 to the UI thread.
	 */
	private void refreshUi() {
		synchronized (orgTree) {
			this.activity.runOnUiThread(new ContactFragmentRunnable(ContactFragment.this, 1));
		}
	}

	/**
	 * Polls each queued text and starts its query chain. The queries are asynchronous, so several
	 * chains can be in flight at once.
	 */
	private void drainSearchQueue() {
		while (searchQueue.size() > 0) {
			searching = true;

			String seached = searchQueue.poll();
			if (seached != null) {
				if (listMode == CONTACT_LIST_MODE.NOTE) {
					SimpleSQLiteQuery query = SearchQuery.buildUnitsAndUsersQuery(seached);
					orgRepository.queryOrgAsync(query, new OrgQueryCallback(this));
				} else {
					SimpleSQLiteQuery query = SearchQuery.buildFavoritesQuery(seached);
					favoritesRepository.queryFavoritesAsync(query, new FavoritesQueryCallback(this, seached));
				}
			}
		}
	}

	/**
	 * Null or empty text clears pending searches and ends searching. Other text is queued and
	 * drained before this returns, so the queue is empty again afterwards.
	 */
	static void enqueueSearchText(ContactFragment obj, String text) {
		synchronized (obj.searchQueue) {
			if (text == null) {
				text = "";
			}
			if (text.equals("")) {
				obj.searchQueue.clear();
				obj.searching = false;
			} else {
				obj.searchQueue.add(text);
				if (obj.searchQueue.size() > 0) {
					obj.drainSearchQueue();
				}
			}
		}
	}

	/**
	 * Second step of the non-NOTE search chain, started by FavoritesQueryCallback.
	 */
	static void searchGroups(ContactFragment obj, final String seached) {
		SimpleSQLiteQuery query = SearchQuery.buildGroupsQuery(seached);
		obj.groupRepository.queryGroupsAsync(query, new GroupsQueryCallback(obj, seached));
	}

	/**
	 * Final step of the chain; it is also what NOTE mode runs directly from drainSearchQueue.
	 */
	static void searchUsers(ContactFragment obj, String seached) {
		SimpleSQLiteQuery query = SearchQuery.buildUnitsAndUsersQuery(seached);
		obj.orgRepository.queryOrgAsync(query, new OrgQueryCallback(obj));
	}

	/**
	 * Shows the card without commute info; WorkStatusListener uses this on every failure path.
	 */
	static void showPopupWithoutInfo(ContactFragment obj,
			LeafNode leafNode, String callerId) {
		obj.showContactPopup(leafNode, null, callerId);
	}
}
