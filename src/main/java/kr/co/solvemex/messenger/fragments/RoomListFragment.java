/*
 * Shows the user's chat rooms as a list, split into pinned and other sections, and runs a
 * server-side message search whose hits open a room at the matching message. onResume starts
 * RoomListTask, whose loadRooms fills the list on a background thread, first from the in-memory
 * RoomList and otherwise from LocalStore, and then asks the socket controller for the room list.
 * updateRooms takes a full room array, saves it to LocalStore, and drops rooms that are no longer
 * reported. Every change to the adapter's list is posted to the UI thread and made while holding
 * that list's lock. MessageBoxHandler.sortAndRefresh then rebuilds the sections and updates the
 * badge counts. When the host is a ShareDataActivity, swipes are turned off and a tap toggles the
 * row in selectedRooms.
 */
package kr.co.solvemex.messenger.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.activities.ContactActivity;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.activities.ShareDataActivity;
import kr.co.solvemex.messenger.chat.SwipeDismissListViewTouchListener;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.handler.SolvemexHandler;
import kr.co.solvemex.messenger.models.MatchInfo;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.RoomList;
import kr.co.solvemex.messenger.networks.SolvemexVolley;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.EmoticonUtility;
import kr.co.solvemex.messenger.utils.SolvemexComparator;
import kr.co.solvemex.messenger.utils.SolvemexDateFormat;
import kr.co.solvemex.messenger.utils.Utility;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Created in onActivityCreated and null before that; loadRooms, updateRooms and removeRoom all
	 * post through it, so they must not run before the activity is created.
	 */
	public MessageBoxHandler messageBoxHandler = null;
	/**
	 * Backs the main list and holds header rows as well as real rooms; its list is a synchronized
	 * list, and it is iterated only inside synchronized blocks.
	 */
	MessageBoxAdapter roomAdapter = null;
	@BindView(R.id.listView)
    ListView listView;
	@BindView(R.id.addUserBtn)
    View addUserBtn;
	@BindView(R.id.emptyText)
    View emptyView;
	@BindView(R.id.roomListSearchEdit)
    EditText roomListSearchEdit;
	@BindView(R.id.searchCancelBtn)
    View searchCancelView;
	@BindView(R.id.searchListView)
    ListView searchListView;
	@BindView(R.id.searchClearBtn)
    View searchClearView;
	@BindView(R.id.searchBackgroundLayout)
    View searchListBackgroundView;
	@BindView(R.id.mainBarTempSubjectText)
    View tempSubjectView;
	/**
	 * Captured in onCreateView so that the adapter's getView can inflate row layouts later.
	 */
	private LayoutInflater layoutInflater = null;
	private RoomList roomList = null;
	/**
	 * Set to true at the start of loadRooms and cleared only by updateRooms or finishLoading;
	 * while it is true, onResume does not start another load.
	 */
	private boolean roomLoading = false;
	private ProgressDialog progressDialog = null;
	private ProgressDialog searchProgressDialog = null;
	/**
	 * One swipe handler per list; onPause, onHiddenChanged and removeRoom reset them so that no
	 * row stays half-swiped.
	 */
	private SwipeDismissListViewTouchListener listSwipeListener, searchSwipeListener;
	MessageBoxAdapter searchAdapter = null;
	/**
	 * Fixed once in onActivityCreated from the host activity's type; selectedRooms is created only
	 * in that case and stays null otherwise, so clearSelection and the checkbox handling need
	 * share mode.
	 */
	private boolean shareMode = false;
	private HashMap<Long, Room> selectedRooms;
	
	public static final int NO_FLAG = 0;

	/**
	 * The parameters are named in reverse, so the method compares the first argument's room seq
	 * against the second's and sorts ascending. For example, with seqs 5 and 9 it gets l=9 and r=5
	 * and returns -1, which puts 5 first. startSearch uses it to order each group of results.
	 */
	private Comparator<Room> roomComparator = new Comparator<Room>() {
		@Override
		public int compare(Room rhs, Room lhs) {
			long l = lhs.getRoomSeq();
			long r = rhs.getRoomSeq();

			if (l > r) return -1;
			else if (l < r) return 1;

			return 0;
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		messageBoxHandler = new MessageBoxHandler();
		
		// In share mode the touch listeners set in onCreateView are removed, so rows cannot be
		// swiped to reveal the leave action while rooms are being picked.
		if(activity instanceof ShareDataActivity) {
			shareMode = true;
			selectedRooms = new HashMap<>();
		}
		if(shareMode) {
			listView.setOnTouchListener(null);
			if(searchListView != null) {
				searchListView.setOnTouchListener(null);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_room_list, container, false);
		ButterKnife.bind(this, view);
		layoutInflater = inflater;

		listView.setOnItemClickListener(this);
	    listSwipeListener = new SwipeDismissListViewTouchListener(listView);
	    listView.setOnTouchListener(listSwipeListener);
		roomAdapter = new MessageBoxAdapter();
		listView.setAdapter(roomAdapter);
		
		// Inside the inflated layout, the section view is made visible and the message_button view
		// is hidden.
		view.findViewById(R.id.section).setVisibility(View.VISIBLE);

		searchListView.setOnItemClickListener(this);
		addUserBtn.setOnClickListener(this);
		searchSwipeListener = new SwipeDismissListViewTouchListener(searchListView);
		searchListView.setOnTouchListener(searchSwipeListener);
		// The search adapter's room list stays null until the first search succeeds; getCount and
		// countNewMessages treat null as empty.
		searchAdapter = new MessageBoxAdapter(MessageBoxAdapter.NO_MODE);
		searchListView.setAdapter(searchAdapter);
		
		searchListBackgroundView.setOnClickListener(this);
		view.findViewById(R.id.search_icon).setOnClickListener(this);

		// The process-wide RoomList is the in-memory source that updateRooms, loadRooms,
		// removeRoom and the search results all read or change.
		roomList = RoomList.getInstance();

		view.findViewById(R.id.message_button).setVisibility(View.INVISIBLE);
		
		searchCancelView.setOnClickListener(this);
		searchClearView.setOnClickListener(this);
		
		// The clear button is shown only while the field holds at least one character.
		roomListSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchClearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});
		
		roomListSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled. The trimmed text must be 2 to 10
				// characters long: "a " trims to length 1 and raises the short alert, while an
				// 11-character term raises the long alert. The event is consumed in every one of
				// these cases.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchText = v.getText().toString().trim();
							
					if(searchText.length() < 2) {
						new AlertDialog.Builder(activity)
							.setMessage(R.string.alert_search_short)
							.setPositiveButton(R.string.confirm, null)
							.create().show();
						return true;
					}
					
					if(searchText.length() > 10) {
						new AlertDialog.Builder(activity)
							.setMessage(R.string.alert_search_long)
							.setPositiveButton(R.string.confirm, null)
							.create().show();
						return true;
					}
					
					startSearch(RoomListFragment.this, searchText);
					
					return true;
				}
				
				return false;
			}
		});
		
		// The text is cleared both when the field gains focus and when it loses it. The cancel
		// button and the background overlay appear only while it has focus, and the add button
		// appears only while it does not.
		roomListSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				roomListSearchEdit.setText(null);
				searchCancelView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
				searchListBackgroundView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
				addUserBtn.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
			}
		});
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both lists are emptied; the search list may never have been assigned, hence the null
		// check.
		if (roomAdapter != null)
			roomAdapter.rooms.clear();

		if (searchAdapter != null) {
			if (searchAdapter.rooms != null)
				searchAdapter.rooms.clear();
		}
	}

	/**
	 * Only one-to-one rooms that contain the user take the new photo URL. A refresh is posted only
	 * if at least one room changed.
	 */
	public void updateRoomPhoto(long userSeq, String photoUrl) {
		boolean updated = false;
		for (Long key : roomList.keySet()) {
			Room room = roomList.getRoom(key);
			if (!room.isMultiChat() && room.containUser(userSeq)) {
				room.setPhotoUrl(photoUrl);
				updated = true;
			}
		}
		if (updated)
			messageBoxHandler.scheduleRefresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding the fragment closes any open search and snaps swiped rows back.
		if(hidden) {
			resetSearchView();
			
			if(listSwipeListener != null) {
				listSwipeListener.resetTranslations();
			}
		}
	}
	
	/**
	 * Clearing focus fires the focus listener, which also empties the text and hides the cancel
	 * button and the overlay; the main list is then shown instead of the results.
	 */
	public void resetSearchView() {
		Utility.hideKeyboard(activity, roomListSearchEdit);
		roomListSearchEdit.clearFocus();
		
		listView.setVisibility(View.VISIBLE);
		searchListView.setVisibility(View.GONE);
	}
	
	/**
	 * Share mode only, because selectedRooms is null otherwise.
	 */
	public void clearSelection() {
		selectedRooms.clear();
		roomAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(listSwipeListener != null) {
			listSwipeListener.resetTranslations();
		}
	}
	
	public HashMap<Long, Room> getSelectedRooms() {
		return selectedRooms;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!roomLoading) {
			// The thread-pool executor lets this load run alongside other AsyncTasks instead of
			// waiting on the default serial queue.
			new RoomListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Rooms not yet in LocalStore are inserted and the rest are updated. Each room replaces the
	 * adapter row with the same room seq, or is appended if there is none. Rooms that RoomList
	 * holds but the array lacks are treated as left and removed everywhere. For example, with
	 * RoomList {1,2,3} and input {2,3,4}: 4 is saved, 2 and 3 are updated, and 1 is deleted from
	 * the adapter, LocalStore, RoomList and the search results.
	 */
	public void updateRooms(Room[] rooms) {
		ArrayList<Room> savedRooms = new ArrayList<Room>();
		ArrayList<Room> updatedRooms = new ArrayList<Room>();

		final LocalStore localStore = LocalStore.getInstance(activity);
		
		HashMap<Long, Room> updatedRoomsMap = new HashMap<Long, Room>();
		
		for (final Room room : rooms) {
			updatedRoomsMap.put(room.getRoomSeq(), room);
			
			if (localStore.getRoom(room.getRoomSeq()) == null)
				savedRooms.add(room);
			else
				updatedRooms.add(room);
			
			final MessageBoxHandler handler = messageBoxHandler;
			// This method can run off the main thread, while the ListView reads the adapter's list
			// on the UI thread, so the change is posted there and made under the list's lock.
			handler.getFragment().activity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	synchronized (handler.getFragment().roomAdapter.rooms) {
	            		boolean hasRoom = false;
	            		int idx = 0;
	                	for(Room r : handler.getFragment().roomAdapter.rooms) {
	                		if(r.getRoomSeq() == room.getRoomSeq()) {
	                			hasRoom = true;
	                			break;
	                		}
	                		idx++;
	                	}
	                	
	                	if(hasRoom) {
	                		handler.getFragment().roomAdapter.rooms.set(idx, room);
	                	}
	                	else {
	                		handler.getFragment().roomAdapter.rooms.add(room);
	                	}
					}
	            }
	    	});
			
			roomList.addOrUpdateRoom(room);
			
			// Search rows are separate Room copies made in startSearch, so a renamed room's
			// subject has to be copied into them by hand; nothing else about them is refreshed.
			if(searchAdapter != null) {
				if(searchAdapter.rooms != null) {
					for(Room r : searchAdapter.rooms) {
						if(r.getRoomSeq() == room.getRoomSeq()) {
							r.setSubject(room.getSubject());
							break;
						}
					}
				}
			}
		}

		messageBoxHandler.scheduleRefresh();
		// A second update runnable, with argument 1, is posted only while the search results are
		// showing.
		if(isSearchVisible()) {
			messageBoxHandler.getFragment().activity.runOnUiThread(new RoomListUpdateRunnable(messageBoxHandler, 1));
		}

		localStore.saveRooms(new HashSet<Room>(savedRooms));
		localStore.updateRooms(new HashSet<Room>(updatedRooms));
		
		// 퇴장한 방 처리
		HashSet<Long> removed = new HashSet<Long>(roomList.keySet());
		// After the loop, RoomList already contains every incoming room, so only rooms missing
		// from this update remain in the set.
		removed.removeAll(updatedRoomsMap.keySet());

		if (!removed.isEmpty()) {
			for (final long roomSeqLong : removed) {
				MessageBoxHandler handler = messageBoxHandler;
				handler.getFragment().activity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	synchronized (handler.getFragment().roomAdapter.rooms) {
		            		for (Room r : handler.getFragment().roomAdapter.rooms) {
								if (r.getRoomSeq() == roomSeqLong) {
			                		handler.getFragment().roomAdapter.rooms.remove(r);
			                		break;
			                	}
							}
						}

		            	// The list is re-sorted after each removal, so header rows disappear when
		            	// their section becomes empty.
		            	handler.sortAndRefresh();
		            }
		    	});
				
				localStore.deleteRoom(roomSeqLong);
				roomList.removeRoom(roomSeqLong);
				
				MessageBoxHandler.removeFromSearch(messageBoxHandler, roomSeqLong);
			}
			
			messageBoxHandler.scheduleRefresh();
		}

		// Clearing the flag lets the next onResume start a fresh load.
		roomLoading = false;
	}

	public void finishLoading() {
		// Clears the flag without applying any rooms, so a later onResume can try loading again.
		roomLoading = false;
	}
	
	public boolean isSearchVisible() {
		return (searchListView.getVisibility() == View.VISIBLE);
	}

	/**
	 * Runs loadRooms off the main thread; loadRooms itself posts every adapter change back to the
	 * UI thread.
	 */
	private class RoomListTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			loadRooms();
			return null;
		}
	}
	
	/**
	 * The notification id is the room seq truncated to an int, so for example 4294967301 becomes
	 * 5. Extras for the message seq and the search text are added only for search hits, where
	 * searchMsgSeq is positive, so the chat can jump to the matched message. Request code 2
	 * returns the result to this fragment.
	 */
	public void openChatRoom(final Room r) {
		Utility.cancelNotification(activity, Long.valueOf(r.getRoomSeq()).intValue(), 0L);
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("kr.co.solvemex.messenger.roomseq", r.getRoomSeq());
		if(r.getSearchMsgSeq() > 0) {
	    	intent.putExtra("kr.co.solvemex.messenger.messageseq", r.getSearchMsgSeq());
	    	intent.putExtra("kr.co.solvemex.messenger.searchstring", searchAdapter.searchText);
	    }
		startActivityForResult(intent, 2);
	}

	public void loadRooms() {
		roomLoading = true;

		// 1. 임시 메모리 리스트 loading
		if (!roomList.isEmpty()) {
			for (Room r : roomList.getRoomListAll()) {
				final Room room = r;
				final String msg = room.getMessage();
				// Rooms with a null or empty last message are left out here; updateRooms adds
				// rooms without this filter.
				if (msg != null) {
					if (msg.length() > 0) {
						MessageBoxHandler handler = messageBoxHandler;
						handler.getFragment().activity.runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				            	synchronized (handler.getFragment().roomAdapter.rooms) {
					            	boolean hasRoom = false;
					            	int idx = 0;
				            		for (Room r : handler.getFragment().roomAdapter.rooms) {
										if(r.getRoomSeq() == room.getRoomSeq()) {
											hasRoom = true;
											break;
										}
										idx++;
									}
				            		
				            		if(hasRoom) {
				            			handler.getFragment().roomAdapter.rooms.set(idx, room);
				            		}
				            		else {
				            			handler.getFragment().roomAdapter.rooms.add(room);
				            		}
								}
				            }
				    	});
					}
				}
			}

			messageBoxHandler.scheduleRefresh();
		}

		// 2. 로컬 디비 loading
		synchronized (this) {
			// Holding the fragment's lock keeps two loads from both finding RoomList empty and
			// filling it from the database at the same time.
			final LocalStore localStore = LocalStore.getInstance(activity);
			
			// The database is read only when the memory stage found nothing, and the rooms it
			// returns are also put into RoomList for later use.
			if (roomList.isEmpty()) {
				Room[] rooms = localStore.getAllRooms();
				if (rooms.length > 0) {
					for (Room r : rooms) {
						final Room room = r;
						roomList.addOrUpdateRoom(room);
						
						String msg = room.getMessage(); 
						if (msg != null) {
							if (msg.length() > 0) {
								MessageBoxHandler handler = messageBoxHandler;
								handler.getFragment().activity.runOnUiThread(new Runnable() {
						            @Override
						            public void run() {
						            	synchronized (handler.getFragment().roomAdapter.rooms) {
						            		boolean hasRoom = false;
						            		int idx = 0;
						            		for (Room r : handler.getFragment().roomAdapter.rooms) {
											if(r.getRoomSeq() == room.getRoomSeq()) {
												hasRoom = true;
												break;
											}
											idx++;
										}
						            		
						            		if(hasRoom) {
						            			handler.getFragment().roomAdapter.rooms.set(idx, room);
						            		}
						            		else {
						            			handler.getFragment().roomAdapter.rooms.add(room);
						            		}
										}
						            }
						    	});
							}
						}
					}

					messageBoxHandler.scheduleRefresh();
				}
			}

			// The server request is always sent; roomLoading stays true after this returns until
			// updateRooms or finishLoading clears it.
			webSocketController.requestRoomList();
		}
	}

	/**
	 * Deletes the room from LocalStore and RoomList at once, then posts the adapter removal and a
	 * re-sort. The room is taken out of the search results only while they are showing. Last, the
	 * leave-progress dialog opened from the action_follow click is closed.
	 */
	public void removeRoom(final long roomSeq) {
		LocalStore localStore = LocalStore.getInstance(activity);
		localStore.deleteRoom(roomSeq);
		roomList.removeRoom(roomSeq);

		MessageBoxHandler handler = messageBoxHandler;
		handler.getFragment().activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	synchronized (handler.getFragment().roomAdapter.rooms) {
	            	for (Room r : handler.getFragment().roomAdapter.rooms) {
						if(r.getRoomSeq() == roomSeq) {
		            		handler.getFragment().roomAdapter.rooms.remove(r);
		            		break;
		            	}
					}
            	}
            	handler.sortAndRefresh();
            }
    	});
		
		if(isSearchVisible()) {
			MessageBoxHandler.removeFromSearch(messageBoxHandler, roomSeq);
		}

		activity.runOnUiThread(new Runnable() {
            public void run() {
        		// Any exception from dismissing the dialog is swallowed, so the swipe resets below
        		// still run.
        		if (progressDialog != null) {
        			try {
        				progressDialog.dismiss();
        				progressDialog = null;
        			}
        			catch(Exception e) {
        				e.getMessage();
        			}
        		}
        		
        		if(listSwipeListener != null) {
    				listSwipeListener.resetTranslations();
    			}
        		
        		if(searchSwipeListener != null) {
        			searchSwipeListener.resetTranslations();
        		}
            }
        });
	}
	
	/**
	 * Shows a dialog the user cannot cancel and closes it on both success and error. A hit is kept
	 * only if its room is still in RoomList. A hit counts as a message match when its message
	 * contains the term, ignoring case, and otherwise as a name match. Message matches come first
	 * and name matches after, each group sorted ascending by room seq. Any other result code only
	 * closes the dialog.
	 */
	private void startSearch(final RoomListFragment fragment, final String searchText) {
		Utility.hideKeyboard(activity, roomListSearchEdit);
		searchProgressDialog = new ProgressDialog(activity, android.R.style.Theme_DeviceDefault_Dialog);
		searchProgressDialog.setMessage(activity.getResources().getString(R.string.loading));
		searchProgressDialog.setIndeterminate(true);
		searchProgressDialog.setCancelable(false);
		searchProgressDialog.show();
		
		networkController.searchMessages(searchText, new WebService.SolvemexNetworkListener() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					
					String result = jsonObj.getString("code");
					if ("0000".equals(result)) {
						final ArrayList<Room> msgContainedResult = new ArrayList<Room>();
						final ArrayList<Room> nameContainedResult = new ArrayList<Room>();
						final ArrayList<Room> resultRooms = new ArrayList<Room>();
						
						JSONArray array = jsonObj.getJSONArray("result");
						for(int i = 0 ; i < array.length() ; i++) {
							
							JSONObject data = array.getJSONObject(i);
							
							long roomSeq = data.getLong("roomSeq");
							
							Room r = roomList.getRoom(roomSeq);
							
							if(r==null) {
								// 검색 결과에서 leave한 방은 예외로 처리(검색 결과로 이동 불가)
								continue;
							}
							
							boolean isContained = false;
							String searchedMessage = data.getString("message");
							
							// If the searched message is "Hi there" and the term is "hi", both
							// sides lowercase to a match, and the row records msgSeq so
							// openChatRoom can jump to it.
							if(searchedMessage.toLowerCase().contains(searchText.toLowerCase())) {
								isContained = true;
								
								long msgSeq = data.getLong("msgSeq");
								// 제일 처음 방 생성 메시지에 검색한 단어가 포함 되어있더라도 피주시 안함.
								if(r.getFirstMsgUid() > msgSeq) {
									// For a hit older than the room's first message seq, the row
									// is skipped if the joined user name exists and lacks the
									// term. Otherwise it is kept as a name match that shows the
									// room's latest message.
									if(r.getJoinedUserName() != null && !r.getJoinedUserName().toLowerCase().contains(searchText.toLowerCase())) {
										continue;
									}
									searchedMessage = r.getMessage();
									isContained = false;
								}
							}
							else if(r.getJoinedUserName() != null ) {
								if(!r.getJoinedUserName().toLowerCase().contains(searchText.toLowerCase())) {
									continue;
								}
							}
							
							// A fresh Room is built so that the search fields (searchMsgSeq, the
							// hit's message and time) never change the live Room in RoomList.
							Room newRoom = new Room();
							newRoom.setRoomSeq(roomSeq);
							newRoom.setNames(r.getNames());
							newRoom.setUserNum(r.getUserNum());
							newRoom.setSubject(r.getSubject());
							newRoom.setMultiChat(r.isMultiChat());
							newRoom.setFavorite(r.isFavorite());
							newRoom.setPhotoUrl(r.getPhotoUrl());
							newRoom.setJoinedUserName(r.getJoinedUserName());
							newRoom.setRoomType(r.getRoomType());
							newRoom.setGroupInfoNum(r.getGroupInfoNum());
							newRoom.setMessage(searchedMessage);
							if(isContained) {
								newRoom.setSearchMsgSeq(data.getLong("msgSeq"));
							}
							newRoom.setDate(data.getString("sent_date"));
							newRoom.setTime(data.getString("sent_time"));
							
							if(isContained) {
								msgContainedResult.add(newRoom);
							}
							else {
								nameContainedResult.add(newRoom);
							}
						}
						
						Collections.sort(msgContainedResult, roomComparator);
						Collections.sort(nameContainedResult, roomComparator);
						
						resultRooms.addAll(msgContainedResult);
						resultRooms.addAll(nameContainedResult);
						
						// The results replace the whole list instead of being merged, so earlier
						// results are dropped.
						searchAdapter.rooms = resultRooms;
						searchAdapter.searchText = searchText;
						
						searchAdapter.notifyDataSetChanged();
						
						boolean hasResult = searchAdapter.rooms.size() > 0;
			    		// With no results, the overlay stays visible and the main list stays on
			    		// screen behind the alert.
			    		searchListBackgroundView.setVisibility(hasResult ? View.GONE : View.VISIBLE);
			    		
			    		if(hasResult) {
			    			searchListView.setVisibility(View.VISIBLE);
			    			listView.setVisibility(View.GONE);
			    			Utility.hideKeyboard(activity, roomListSearchEdit);
			    		}
			    		else {
			    			new AlertDialog.Builder(activity)
			    				.setMessage(R.string.alert_search_none)
			    				.setPositiveButton(R.string.confirm, null)
			    				.setCancelable(false)
			    				.create().show();
			    		}
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				
				dismissSearchProgress(fragment);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				dismissSearchProgress(fragment);
			}
		});
	}
	
	private void dismissSearchProgress(RoomListFragment fragment) {
		// The field is nulled only when the dialog was still showing.
		if(searchProgressDialog != null) {
			if(searchProgressDialog.isShowing()) {
				searchProgressDialog.dismiss();
				searchProgressDialog = null;
			}
		}
	}
	
	/**
	 * The no-argument constructor builds the main-list adapter over a synchronized list. The int
	 * constructor builds the search adapter, whose list arrives from startSearch and whose
	 * searchText drives highlighting.
	 */
	class MessageBoxAdapter extends BaseAdapter {
		public static final int NO_MODE = 0;
		
		private boolean searchMode = false;
		private String searchText;
		
		List<Room> rooms;
		final RoomListFragment fragment = RoomListFragment.this;
		
		MessageBoxAdapter() {
			super();
			rooms = Collections.synchronizedList(new ArrayList<Room>());
		}

		// Search results adapter; its room list is assigned when a search completes
		MessageBoxAdapter(int mode) {
			super();
			searchMode = true;
		}

		public int countNewMessages() {
			if (rooms == null) return 0;

			int count = 0;
			// Iterating a synchronized list still needs its lock held by hand; otherwise a
			// concurrent add or remove could break the loop.
			synchronized (rooms) {
				for (Room c : rooms) {
					if (c.isNewMessage()) count++;
				}
			}

			return count;
		}

		@Override
		public int getCount() {
			if (rooms == null) return 0;
			return rooms.size();
		}

		@Override
		public Object getItem(int arg0) {
			try
			{
				// The size check and get share one lock, so the list cannot shrink between them; a
				// position past the end gives null.
				synchronized (rooms) {
					if (arg0 < rooms.size()) return rooms.get(arg0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			try
			{
				Room r = (Room) getItem(position);
				if (r != null)
				{
					return r.getRoomSeq();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return -1;
		}

		@SuppressLint("WrongViewCast")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Header rows get a new plain TextView on every call. A recycled TextView is therefore
			// never reused for a room row, which is why a fresh row is inflated below in that
			// case.
			Room r = (Room) getItem(position);
			if (r.isHeader()) {
				TextView header = new TextView(activity);
				header.setText(r.getSubject());
				header.setBackgroundColor(ContextCompat.getColor(activity, R.color.sub_color));
				header.setPadding(20, 10, 0, 10);
				header.setTextColor(ContextCompat.getColor(getActivity(), R.color.bl_4f4f4f));
				return header;
			} else {
				View view = convertView;
				if (convertView == null || convertView instanceof TextView) {
					view = layoutInflater.inflate(R.layout.item_room_list, parent, false);
				}

				// Despite its name, this holds the full display width. The row content gets
				// exactly that width and the button layout gets that width plus 107dp, so a swipe
				// reveals a 107dp strip.
				int halfWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
				RelativeLayout messageBtnLayout = view.findViewById(R.id.message_button);
				ViewGroup.LayoutParams messageBtnLayoutParam = messageBtnLayout.getLayoutParams();
				messageBtnLayoutParam.width = Utility.dpToPx(107) + halfWidth;
				messageBtnLayout.setLayoutParams(messageBtnLayoutParam);

				RelativeLayout messageBtn = (RelativeLayout) view.findViewById(R.id.messagebox_listitem);
				ViewGroup.LayoutParams messageBtnParam = messageBtn.getLayoutParams();
				messageBtnParam.width = halfWidth;
				messageBtn.setLayoutParams(messageBtnParam);
				
				// The holder is cached in the row's tag, so findViewById and the click listeners
				// are set up only once per inflated row.
				MessageBoxViewHolder holder = (MessageBoxViewHolder) view.getTag();
				if (holder == null) {
					holder = new MessageBoxViewHolder();
					holder.photoView = (NetworkImageView) view.findViewById(R.id.photo);
					holder.subjectView = (TextView) view.findViewById(R.id.subject);
					holder.messageView = (TextView) view.findViewById(R.id.listitem_text);
					holder.emoticonView = (ImageView) view.findViewById(R.id.emoticon);
					holder.dateView = (TextView) view.findViewById(R.id.date);
					holder.actionButton = (Button) view.findViewById(R.id.action_follow);
					holder.actionButton.setOnClickListener(RoomListFragment.this);
					holder.userNumView = (TextView) view.findViewById(R.id.user_num);
					holder.selectCheckBox = (CheckBox) view.findViewById(R.id.select_check);
					holder.selectCheckBox.setOnClickListener(RoomListFragment.this);
					view.setTag(holder);
				}
				
				String searchKeyword = (searchMode ? searchText : null);

				// Tagging the room on the button and the checkbox lets onClick find the room for
				// the row that was tapped.
				holder.actionButton.setTag(r);
				holder.selectCheckBox.setTag(r);
				// These runnables go on AsyncTask's shared serial background executor on every
				// bind; ActionRunnable is queued only for group rooms.
				AsyncTask.execute(new DispatchRunnable(this, r, holder, 1));
				
				if (r.isGroupRoom())
					AsyncTask.execute(new ActionRunnable(1, r));

				view.setBackgroundColor(ContextCompat.getColor(view.getContext(), r.isNewMessage() ? R.color.bg_f0f1f4 : R.color.bg_ffffff));
				// Rows are recycled, so the emoticon view is hidden again before this message
				// decides whether it needs it.
				holder.emoticonView.setVisibility(View.GONE);

				String message = r.getMessage();
				
				SpannableStringBuilder builder = Utility.highlightAllMatches(activity, message, searchKeyword, false);
				
				ArrayList<MatchInfo> emoticons = EmoticonUtility.findEmoticons(message);
				// Walking the matches from last to first means that editing text at a later match
				// leaves the start and end offsets of earlier matches valid.
				for(int i = emoticons.size() - 1; i >= 0; i--) {
					MatchInfo info = emoticons.get(i);
					// The resource name is the matched text without its first six characters and
					// its last character.
					String emoticonName = info.text.substring(6, info.text.length() - 1);
					int resId = activity.getResources().getIdentifier(emoticonName.toLowerCase(), "drawable", activity.getPackageName());
					int emoticonSize = activity.getResources().getDimensionPixelSize(R.dimen.max_third_emotion_size);
					
					if(resId > 0) {
						Drawable d = ContextCompat.getDrawable(activity, resId);
						if(d != null) {
							// A drawable 90 pixels wide becomes an inline image scaled to
							// max_third_emotion_size, with the highlight spans in its range
							// removed first. One 140 pixels wide is shown in the separate emoticon
							// view and its text removed. Any other width leaves the text as it is.
							if(d.getIntrinsicWidth() == 90) {
								d.setBounds(0, 0, emoticonSize, emoticonSize);
								
								ForegroundColorSpan[] colorSpans = builder.getSpans(info.start, info.end, ForegroundColorSpan.class);
								for(ForegroundColorSpan span : colorSpans) {
									builder.removeSpan(span);
								}
								
								StyleSpan[] styleSpans = builder.getSpans(info.start, info.end, StyleSpan.class);
								for(StyleSpan span : styleSpans) {
									builder.removeSpan(span);
								}
								
								ImageSpan imageSpan = new ImageSpan(d);
								builder.setSpan(imageSpan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							else if(d.getIntrinsicWidth() == 140) {
								holder.emoticonView.setVisibility(View.VISIBLE);
								holder.emoticonView.setImageResource(resId);
								builder = builder.replace(info.start, info.end, "");
							}
						}
					}
					else {
						holder.emoticonView.setVisibility(View.VISIBLE);
						new EmoticonUtility(activity).loadEmoticon(holder.emoticonView, "m", emoticonName);
						builder = builder.replace(info.start, info.end, "");
					}
				}
				
				holder.messageView.setText(builder);

				String sentDate = r.getDate() + " " + r.getTime();
				String formattedSentDate = SolvemexDateFormat.formatDate(activity, sentDate, "yyyy-MM-dd HH:mm:ss");

				holder.dateView.setText(formattedSentDate);
				// In share mode the date is hidden, and the checkbox is shown and reflects whether
				// selectedRooms holds the room.
				holder.dateView.setVisibility(shareMode ? View.GONE : View.VISIBLE);
				holder.selectCheckBox.setVisibility(shareMode ? View.VISIBLE : View.GONE);
				holder.selectCheckBox.setChecked(shareMode ? selectedRooms.containsKey(r.getRoomSeq()) : false);
				if(shareMode) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ViewGroup) holder.messageView.getParent()).getLayoutParams();
					params.addRule(RelativeLayout.LEFT_OF, R.id.check_layout);
				}

				int userNum = r.getUserNum();
				if (r.isMultiChat()) {
					holder.userNumView.setVisibility(View.VISIBLE);
					String sText = String.valueOf(userNum);
					holder.userNumView.setText(sText);

					// The subject width shrinks by 90dp, by 10 pixels for each digit of the member
					// count, and by 10 pixels for each date character beyond five. For example,
					// 800 - 270 (90dp at 3x density) - 20 (for "12") - 30 (an 8-character date)
					// gives 480.
					int maxWidth = tempSubjectView.getWidth() - Utility.dpToPx(90) - (sText.length()*10) - ((formattedSentDate.length() - 5)*10);
					holder.subjectView.setMaxWidth(maxWidth);
					holder.messageView.setPadding(0, 0, Utility.dpToPx(38), 0);
				} else {
					holder.userNumView.setVisibility(View.GONE);
					holder.messageView.setPadding(0, 0, 0, 0);
				}

				String photoUrl = r.getPhotoUrl();
				// Volley shows the default image until the URL loads, and keeps it when the URL is
				// null.
				if (r.isMultiChat()) {
					holder.photoView.setDefaultImageResId(R.drawable.ic_group);
				} else {
					holder.photoView.setDefaultImageResId(R.drawable.ic_people);
				}
				holder.photoView.setImageUrl(photoUrl, SolvemexVolley.getImageLoader(activity));
				
				return view;
			}
		}
	}

	public class MessageBoxViewHolder {
		public NetworkImageView photoView;
		public TextView subjectView;
		public TextView messageView;
		public ImageView emoticonView;
		public TextView dateView;
		public Button actionButton;
		public TextView userNumView;
		public CheckBox selectCheckBox;
	}

	/**
	 * Built in onActivityCreated, after the host activity is attached, because the base handler is
	 * constructed with that activity.
	 */
	public class MessageBoxHandler extends SolvemexHandler {
		public MessageBoxHandler() {
			super(RoomListFragment.this.activity);
		}

		public static void refreshList(MessageBoxHandler handler) {
			handler.sortAndRefresh();
		}
		
		/**
		 * Must run on the UI thread because it notifies the adapter and changes views. Old header
		 * rows are dropped, and favorites and other rooms are sorted separately. Headers appear
		 * only when there are favorites: 2 pinned and 3 others give 7 rows, 2 pinned and none
		 * others give 3, and 0 pinned and 3 others give 3 with no header. The empty view, the
		 * launcher badge and MainActivity's badge are then updated from the new list.
		 */
		final void sortAndRefresh() {
			List<Comparator<Room>> comparatorList = new ArrayList<Comparator<Room>>(2);
			comparatorList.add(new SolvemexComparator.RoomListComparator());
			
			Comparator<Room> c = new SolvemexComparator.ComparatorChain<Room>(comparatorList);
			
			synchronized (roomAdapter.rooms) {
				ArrayList<Room> pins = new ArrayList<Room>();
				ArrayList<Room> users = new ArrayList<Room>();
				
				for(Room r : roomAdapter.rooms) {
					if(r.isHeader()) continue;
					if(r.isFavorite()) {
						pins.add(r);
					}
					else
					{
						users.add(r);
					}
				}
				Collections.sort(pins, c);
				Collections.sort(users, c);
				
				roomAdapter.rooms.clear();
				
				if(pins.size() > 0) {
					Room pinHeader = new Room();
					pinHeader.setSubject(activity.getResources().getString(R.string.label_pin));
					pinHeader.setIsHeader(true);
					roomAdapter.rooms.add(pinHeader);
					roomAdapter.rooms.addAll(pins);
					
					if(users.size() > 0) {
						Room userHeader = new Room();
						userHeader.setSubject(activity.getResources().getString(R.string.label_user));
						userHeader.setIsHeader(true);
						roomAdapter.rooms.add(userHeader);
						roomAdapter.rooms.addAll(users);
					}
				}
				else {
					roomAdapter.rooms.addAll(users);
				}
			}

			roomAdapter.notifyDataSetChanged();
			emptyView.setVisibility((roomAdapter.rooms.size() > 0 ? View.GONE : View.VISIBLE));
			int count = roomAdapter.countNewMessages();
			if (ShortcutBadger.isBadgeCounterSupported(getContext())) ShortcutBadger.applyCount(getContext(), count);
			if (activity instanceof MainActivity) ((MainActivity) activity).setMessageBadge(count);
		}
		
		/**
		 * Can be called from any thread, because the refresh is posted to the UI thread.
		 */
		public final void scheduleRefresh() {
			activity.runOnUiThread(new RoomListUpdateRunnable(this, 0));
		}
		
		/**
		 * The removal and the notify are posted together to the UI thread; nothing happens if no
		 * search has been run yet.
		 */
		static void removeFromSearch(MessageBoxHandler handler, final long roomSeq) {
			
			final RoomListFragment fragment = handler.getFragment();
			
			if(fragment.searchAdapter != null) {
				if(fragment.searchAdapter.rooms != null) {
					fragment.activity.runOnUiThread(new Runnable() {
						public void run() {
			            	synchronized (fragment.searchAdapter.rooms) {
			            		for(Room r : fragment.searchAdapter.rooms) {
									if(r.getRoomSeq() == roomSeq) {
					            		fragment.searchAdapter.rooms.remove(r);
					            		break;
					            	}
			            		}
							}
			            	fragment.searchAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
		
		RoomListFragment getFragment() {
			return RoomListFragment.this;
		}
	}
	
	
	@Override
	public void onClick(View target) {
		switch(target.getId()) {
			// Shows the overlay over the main list and opens the keyboard; focusing the field then
			// shows the cancel button.
			case R.id.search_icon:
			{
				searchListBackgroundView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
    			searchListView.setVisibility(View.GONE);
				
				roomListSearchEdit.setText(null);
				Utility.showKeyboard(activity, roomListSearchEdit);
			}
			break;
			case R.id.searchBackgroundLayout:
			case R.id.searchCancelBtn:
				resetSearchView();
			break;
			case R.id.searchClearBtn:
				roomListSearchEdit.setText(null);
			break;
			// Without a network connection, only a toast is shown. Otherwise the contact picker is
			// started from the activity, so its result with request code 1 goes to the activity
			// rather than to this fragment.
			case R.id.addUserBtn:
	    	{
	    		if (!SolvemexApp.isNetworkAvailable(activity)) {
	    			Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_LONG).show();
	    			return;
	    		}
	    		
	    		Intent intent = new Intent(activity, ContactActivity.class);
	    		activity.startActivityForResult(intent, 1);
	    	}
	    	break;
			// Leaving a room shows a progress dialog that removeRoom later closes. The leave
			// request is sent only when the host is MainActivity, and the button's tag is then
			// cleared so that a second tap returns early.
			case R.id.action_follow:
	    	{
	    		final Room actionRoom = (Room) target.getTag();
	    		if (actionRoom == null) return;

				progressDialog = new ProgressDialog(activity, android.R.style.Theme_DeviceDefault_Dialog);
				progressDialog.setMessage(activity.getString(R.string.msg_deleting_message));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
	    		
				if (activity instanceof MainActivity) {
    				((MainActivity)activity).socketTaskManager.escapeUserFromRoom(actionRoom.getRoomSeq());
					target.setTag(null);
        		}
	    	}
	    	break;
			
			
			// Tapping the checkbox toggles the room in selectedRooms and enables the share
			// activity's confirm button while at least one room is picked. This cast assumes share
			// mode, the only mode in which the checkbox is visible.
			case R.id.select_check :
				
				Room room = (Room) target.getTag();
				
		    	if(room != null) {
		    		
		    		long roomSeq = room.getRoomSeq();
		    		
		    		if(selectedRooms.containsKey(roomSeq)) {
		    			selectedRooms.remove(roomSeq);
		    		}
		    		else {
		    			selectedRooms.put(roomSeq, room);
		    		}
				
		    		((ShareDataActivity)activity).setConfirmEnable(selectedRooms.size() > 0);
		    		
					roomAdapter.notifyDataSetChanged();
				}
				
			break;
	    	
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// In share mode, tapping a whole row does the same as tapping its checkbox.
		if(shareMode) {
    		MessageBoxViewHolder holder = (MessageBoxViewHolder) v.getTag();
    		if (holder != null) onClick(holder.selectCheckBox);
    		return;
    	}
		
		SwipeDismissListViewTouchListener touchListener;
		MessageBoxAdapter adapter;
		
		// The swipe listener and adapter are chosen by whichever list is visible, so the position
		// refers to the right list.
		if(!isSearchVisible()) {
			touchListener = listSwipeListener;
			adapter = roomAdapter;
		}
		else {
			touchListener = searchSwipeListener;
			adapter = searchAdapter;
		}
		
		// If a swipe is open, the tap only closes it; otherwise header rows and empty positions
		// are ignored, and a room is opened.
		if (!touchListener.isEditMode()) {
			Room r = (Room) adapter.getItem(position);
			if (r == null) return;
			if (r.isHeader()) return;

			openChatRoom(r);
		} else {
			touchListener.setEditMode(false);
		}
	}
}
