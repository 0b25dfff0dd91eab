/*
 * Shows the emoticon sets the server offers, syncs them into the local store, and lets the user
 * download a set, preview it, or open the hidden edit fragment. After onCreate binds the views,
 * onPostCreate fetches the category list and sorts it against LocalStore into insert, update and
 * delete batches. It then builds the list adapter from the stored result. Tapping a row's download
 * button starts an EmoticonDownloadTask tracked in downloadTasks, which onDestroy cancels; tapping
 * the row pushes a preview fragment onto the back stack. The changed flag, set by refreshes and
 * finished downloads, goes back to the caller as the "result" extra when the screen closes.
 */
package kr.co.solvemex.messenger.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularProgressBar;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.fragments.EmoticonEditFragment;
import kr.co.solvemex.messenger.fragments.EmoticonPreviewFragment;
import kr.co.solvemex.messenger.models.Emoticon;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.EmoticonUtility;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 전체 이모티콘 목록을 보여주며 이모티콘 삭제/순서 변경 화면으로 이동할 수 있는 Activity입니다.
 */
public class EmoticonListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Callback that the download utility uses to report progress on a set; onProgress receives the
	 * total count and the number completed so far.
	 */
	public interface UpdateProgressListener {
		void onProgress(int total, int current);
	}

	@BindView(R.id.backButton) View backButton;
	@BindView(R.id.titleView) TextView titleView;
	@BindView(R.id.editButton) Button editButton;
	@BindView(R.id.emoticonListView) ListView emoticonListView;

	private EmoticonListAdapter adapter;
	private EmoticonUtility emoticonUtility;
	private LocalStore localStore;
	private EmoticonEditFragment editFragment;
	/**
	 * Becomes true once the stored list or a download state changes, and is returned as the
	 * activity result.
	 */
	private boolean changed;
	/**
	 * 사용자가 보지 않은 이모티콘 리스트
	 */
	private SparseArray<Boolean> newTypes;
	/**
	 * 진행중인 Downloadtask 리스트
	 */
	private List<EmoticonDownloadTask> downloadTasks;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emoticon_list);

		ButterKnife.bind(this);

		// The edit fragment is declared in the layout, so it must be looked up before
		// showMainFragment hides it.
		editFragment = (EmoticonEditFragment) getSupportFragmentManager().findFragmentById(R.id.editFragment);
		showMainFragment();

		backButton.setOnClickListener(this);
		titleView.setText(R.string.emoticon);
		editButton.setText(R.string.sort_delete);
		editButton.setEnabled(true);
		editButton.setOnClickListener(this);

		emoticonUtility = new EmoticonUtility(EmoticonListActivity.this);
		localStore = LocalStore.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list stays null until the first download is started from a row; cancelling with
		// interruption lets each task's onCancelled remove its set from the local store.
		if (downloadTasks != null) {
			for (EmoticonDownloadTask task : downloadTasks) {
				task.cancel(true);
			}
		}
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs in onPostCreate, so the bound views and the localStore set in onCreate exist when
		// the callback fills the list.
		networkController.getEmojiCategories(new WebService.SolvemexNetworkListener() {
			@Override
			public void onError(int code, String message) {
				Toast.makeText(EmoticonListActivity.this, R.string.msg_load_emoticons_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String response) {
				ArrayList<Emoticon> insertList = new ArrayList<>();
				ArrayList<Emoticon> updateList = new ArrayList<>();
				ArrayList<Emoticon> deleteList = new ArrayList<>();

				// localList carries the user's saved order, and server items are keyed by type in
				// map so each local entry is matched with one lookup.
				ArrayList<Emoticon> localList = localStore.getEmoticonCategories();
				SparseArray<Emoticon> map = new SparseArray<>();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only the "0000" code counts as success; any other code shows the same
					// failure toast as a network error.
					if (jsonObject.getString("code").equals("0000")) {
						JSONArray emoticonsJsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < emoticonsJsonArray.length(); i++) {
							JSONObject emoticonObj = emoticonsJsonArray.getJSONObject(i);

							// Entries the account may not see are kept out of map, so a local copy
							// of such a set lands in deleteList below.
							if (account.isAdminAccess(emoticonObj.getString("show_flag"))) {
								Emoticon emoticon = new Emoticon();
								emoticon.setType(emoticonObj.getInt("type"));
								emoticon.setName(emoticonObj.getString("name"));
								emoticon.setDescription(emoticonObj.getString("description"));
								emoticon.setUpdateDate(emoticonObj.getString("update_dt"));
								// This server index is provisional, because matched and new items
								// are renumbered below.
								emoticon.setOrder(i);
								emoticon.setImageSize(emoticonObj.getString("image_size"));

								JSONArray uris = emoticonObj.getJSONArray("uris");
								for (int j = 0; j < uris.length(); j++) {
									EmoticonUtility.applyUri(emoticon, j, uris.getString(j));
								}

								map.put(emoticon.getType(), emoticon);
							}
						}

						// Example: the server has types 1, 2 and 3, and local has 2 then 5. Type 5
						// is not in map and is deleted. Type 2 keeps its download flag, gets order
						// 0 and is updated only if it differs. Types 1 and 3 stay in map and are
						// inserted with orders 1 and 2.
						int order = 0;
						for (Emoticon old : localList) {
							Emoticon emoticon = map.get(old.getType());
							if (emoticon == null) {
								// 서버 최신 리스트에서 로컬에 있는 항목을 못 찾았다면 삭제된 항목으로 판단하고 처리.
								deleteList.add(old);
							} else {
								// 로컬에 있는 항목을 찾았다면 업데이트/관련처리
								emoticon.setIsDownload(old.isDownload());
								// Local entries keep their relative order, renumbered from zero so
								// the gaps left by deleted sets close up.
								emoticon.setOrder(order++);

								if (!old.equals(emoticon)) {
									// 기존 항목과 비교해서 다르다면 업데이트 처리
									updateList.add(emoticon);
								}
								// Removing matched types leaves map holding only the sets the
								// local store lacks.
								map.remove(old.getType());
							}
						}

						// 서버에 있고 로컬에는 없는 항목이라면 새로운 항목으로 판단하고 처리.
						for (int i = 0; i < map.size(); i++) {
							// SparseArray yields values in ascending key order, so new sets are
							// appended after existing ones, sorted by type.
							Emoticon newEmoticon = map.valueAt(i);
							newEmoticon.setOrder(order++);
							insertList.add(newEmoticon);

							if (newTypes == null) {
								newTypes = new SparseArray<>();
							}
							// Marks the type so its row shows the new badge until the user opens
							// it.
							newTypes.put(newEmoticon.getType(), true);
						}

						if (insertList.size() > 0) {
							localStore.saveEmoticons(insertList);
							insertList.clear();
						}
						if (updateList.size() > 0) {
							localStore.updateEmoticons(updateList);
							updateList.clear();
						}
						if (deleteList.size() > 0) {
							localStore.clearEmoticons(deleteList);
							deleteList.clear();
						}

						// The adapter is built from a fresh read so that it reflects the inserts,
						// updates and deletes just written.
						adapter = new EmoticonListAdapter(EmoticonListActivity.this, localStore.getEmoticonCategories());
						emoticonListView.setAdapter(adapter);
					} else {
						// 이모티콘 목록 가져오기 에러
						Toast.makeText(EmoticonListActivity.this, R.string.msg_load_emoticons_failed, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(EmoticonListActivity.this, R.string.msg_load_emoticons_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows so download states changed while the activity was paused show up; adapter
		// stays null until the first successful fetch.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pops one back-stack entry if present, then hides the edit fragment to return to the plain
	 * list.
	 */
	private void showMainFragment() {
		// BackStack에 항목이 있으면 하나 꺼낸 뒤 편집 Fragment에 대한 트랜잭션을 실행한다.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.hide(editFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Reloads the rows from the local store and marks the screen as changed; it does nothing
	 * before the first fetch has built the adapter.
	 */
	public void refreshList() {
		if (adapter == null) {
			return;
		}
		changed = true;
		// Emptying the adapter and then filling its emoticons field relies on both being the list
		// given to the adapter's constructor.
		adapter.clear();
		adapter.emoticons.addAll(localStore.getEmoticonCategories());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Only preview transactions are added to the back stack in this class, so an entry here
		// means a preview is open.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// 이모티콘 미리보기 화면 back버튼 처리
			List<Fragment> fragList = getSupportFragmentManager().getFragments();
			// The last fragment in the manager's list is treated as the visible one.
			Fragment fragment = fragList.get(fragList.size() - 1);
			if (fragment instanceof EmoticonPreviewFragment) {
				EmoticonPreviewFragment previewFragment = (EmoticonPreviewFragment) fragment;
				// Back is ignored while the preview's download runs, so the preview cannot close
				// mid-download.
				if (previewFragment.isDownloading()) {
					// 다운로드 중에는 Back버튼 처리하지 않음.
					return;
				}
				boolean isDownloaded = previewFragment.isDownloaded();
				if (isDownloaded) {
					// 이모티콘을 다운로드 했다면 전체 이모티콘 List도 업데이트 한다.
					int type = previewFragment.getType();
					for (Emoticon emoticon : adapter.emoticons) {
						if (type == emoticon.getType()) {
							emoticon.setIsDownload(isDownloaded);
							adapter.notifyDataSetChanged();
						}
					}
				}
				// Keeps any earlier change; a preview that downloaded nothing leaves changed as it
				// was.
				changed |= isDownloaded;
			}
			getSupportFragmentManager().popBackStack();
		} else {
			// 이모티콘 편집 화면 back버튼 처리
			if (!editFragment.isHidden()) {
				showMainFragment();
			} else {
				// 변경 여부를 결과로 넘긴다.
				Intent intent = new Intent();
				// The caller reads this flag to learn whether the emoticon data differs from when
				// the screen opened.
				intent.putExtra("result", changed);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.backButton:
				onBackPressed();
				break;

			case R.id.editButton:
				String text = ((Button) view).getText().toString();
				// The button's label selects the action: the sort/delete label set in onCreate
				// shows the edit fragment, and the "all" label does nothing.
				if (getString(R.string.sort_delete).equals(text)) {
					// editFragment comes from the layout, so a new one is created only if the
					// lookup in onCreate found none.
					if (editFragment == null) {
						editFragment = new EmoticonEditFragment();
					}
					FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
					fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					fragmentTransaction.show(editFragment);
					fragmentTransaction.commit();
				} else if (getString(R.string.all).equals(text)) {
					// 아무 동작도 하지 않음.
				}
				break;
		}
	}

	/**
	 * 서버에 저장된 모든 이모티콘 목록을 List형태로 보여줍니다.
	 */
	private class EmoticonListAdapter extends ArrayAdapter {
		/**
		 * Holds the same list handed to ArrayAdapter; getItem, getView and refreshList read it
		 * directly.
		 */
		List<Emoticon> emoticons;

		public EmoticonListAdapter(Context context, ArrayList<Emoticon> list) {
			super(context, R.layout.list_item_header_section, list);

			emoticons = list;
		}

		@Override
		public Object getItem(int position) {
			return emoticons.get(position);
		}

		@NonNull
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			EmoticonListActivity activity = EmoticonListActivity.this;
			// A new row is inflated on every call, so the tags and click listeners set below
			// always belong to this position's emoticon.
			convertView = View.inflate(activity, R.layout.list_item_emoticon, null);

			final Emoticon emoticon = emoticons.get(position);
			convertView.setTag(emoticon);

			ImageView thumbView = (ImageView) convertView.findViewById(R.id.thumbView);
			emoticonUtility.loadImage(thumbView, "m", emoticon.getColorImgCode());

			TextView nameTxtView = (TextView) convertView.findViewById(R.id.nameTxtView);
			nameTxtView.setText(emoticon.getDescription());

			View downloadEffect = convertView.findViewById(R.id.downloadEffect);
			// The badge shows only for types recorded in newTypes during the last sync.
			downloadEffect.setVisibility(newTypes != null && newTypes.get(emoticon.getType(), false) ? View.VISIBLE : View.INVISIBLE);

			ImageButton downBtn = (ImageButton) convertView.findViewById(R.id.downBtn);
			// Downloaded sets hide the button; the others show it, with the emoticon as its tag
			// for the click handler.
			if (emoticon.isDownload()) {
				downBtn.setVisibility(View.GONE);
			} else {
				downBtn.setVisibility(View.VISIBLE);
				downBtn.setTag(emoticon);
				downBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View button) {
						if (button.getTag() == null) {
							return;
						} else {
							Emoticon emoticon = (Emoticon) button.getTag();
							// The button's parent is the row layout that holds the progress bar
							// the task will drive.
							EmoticonDownloadTask downTask = new EmoticonDownloadTask((ViewGroup) button.getParent());
							// The thread pool lets several sets download at once instead of
							// queueing on the serial executor.
							downTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, emoticon);
							if (downloadTasks == null) {
								downloadTasks = new ArrayList<>();
							}
							downloadTasks.add(downTask);
						}
					}
				});
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Emoticon touchedEmoticon = (Emoticon) view.getTag();
					if (touchedEmoticon == null) {
						return;
					}

					View downEffectView = view.findViewById(R.id.downloadEffect);
					// Opening a new set's preview clears its badge and drops the type from
					// newTypes so later redraws don't show it again.
					if (downEffectView.getVisibility() == View.VISIBLE) {
						// 새로운 이모티콘 상세 정보를 보았다면 더이상 new 표시 보여줄 필요 없음.
						downEffectView.setVisibility(View.INVISIBLE);
						getActivity().newTypes.remove(touchedEmoticon.getType());
					}

					EmoticonPreviewFragment emoticonPreviewFragment = new EmoticonPreviewFragment();
					Bundle args = new Bundle();
					args.putInt("type", touchedEmoticon.getType());
					args.putString("name", touchedEmoticon.getDescription());
					args.putBoolean("isDownload", touchedEmoticon.isDownload());
					args.putString("colorCode", touchedEmoticon.getColorImgCode());
					args.putString("previewCode", touchedEmoticon.getPreviewImgCode());
					args.putString("imageSize", touchedEmoticon.getImageSize());

					// 이미 다운로드 중인 이모티콘인지 확인.
					List<EmoticonDownloadTask> tasks = getActivity().downloadTasks;
					EmoticonListActivity activity = getActivity();
					boolean isDownloading = false;
					if (tasks != null) {
						for (EmoticonDownloadTask task : activity.downloadTasks) {
							if (task.emoticon != null) {
								if (task.emoticon.getType() == touchedEmoticon.getType()) {
									isDownloading = true;
								}
							}
						}
					}
					args.putBoolean("isDownloading", isDownloading);
					emoticonPreviewFragment.setArguments(args);

					FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
					fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					// The preview is added over the whole content view rather than replacing it,
					// so the list stays underneath.
					fragmentTransaction.add(android.R.id.content, emoticonPreviewFragment, EmoticonPreviewFragment.class.getName());
					// BackStack에 추가하여 back버튼으로 미리보기 화면을 닫을 수 있도록 처리.
					fragmentTransaction.addToBackStack(EmoticonPreviewFragment.class.getName());
					fragmentTransaction.commit();
				}
			});

			return convertView;
		}

		/**
		 * Gives the row listeners a handle on the outer activity's fields.
		 */
		EmoticonListActivity getActivity() {
			return EmoticonListActivity.this;
		}
	}

	/**
	 * 이모티콘을 다운로드하도록 요청하고, 그 진행상태를 업데이트합니다.
	 * 현재는 다운로드가 모두 완료되기 전까지는 화면이 종료되면 모든 다운로드가 중지됩니다.
	 */
	class EmoticonDownloadTask extends AsyncTask<Emoticon, Integer, Emoticon> {
		/**
		 * Set in doInBackground; it stays null if the task is cancelled before it runs, which
		 * onCancelled checks.
		 */
		private Emoticon emoticon;
		private ViewGroup parentView;
		private CircularProgressBar progressBar;

		public EmoticonDownloadTask(ViewGroup parentView) {
			this.parentView = parentView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Swaps the download button for the progress bar, which is styled and reset to zero
			// before the first update.
			parentView.findViewById(R.id.downBtn).setVisibility(View.INVISIBLE);
			progressBar = (CircularProgressBar) parentView.findViewById(R.id.progress);
			progressBar.setProgress(0);
			progressBar.setProgressWidth(Utility.dpToPx(3));
			progressBar.initialize();
			progressBar.setProgressBackgroundColor(Color.rgb(237, 237, 237));
			progressBar.setProgressColor(Color.rgb(235, 102, 35));
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Emoticon doInBackground(Emoticon... params) {
			emoticon = params[0];
			EmoticonUtility emoticonUtility = new EmoticonUtility(EmoticonListActivity.this);
			// downloadEmoticon runs on this background thread and reports progress through the
			// listener.
			emoticonUtility.downloadEmoticon(account, emoticon.getType(), emoticon.getImageSize(), new UpdateProgressListener() {
				@Override
				public void onProgress(int total, int progress) {
					// onProgressUpdate is called directly from the background thread, which is why
					// that method posts its work to the UI thread.
					EmoticonDownloadTask.this.onProgressUpdate(total, progress);
				}
			});
			return emoticon;
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);

			Runnable progressUpdater = new Runnable() {
				@Override
				public void run() {
					// Converts completed over total into a percentage with integer division; for
					// example, 5 of 20 items gives 5 * 100 / 20 = 25.
					progressBar.setProgress(values[1] * 100 / values[0]);
				}
			};
			runOnUiThread(progressUpdater);
		}

		@Override
		protected void onPostExecute(Emoticon emoticon) {
			super.onPostExecute(emoticon);

			// The download reports nothing back; it counts only if it stored the set's items.
			if (!isCancelled() && localStore.getEmoticonItems(emoticon.getType()).isEmpty()) {
				// When nothing was stored, the row is restored so the user can retry, and the task
				// stops being tracked.
				progressBar.setVisibility(View.INVISIBLE);
				parentView.findViewById(R.id.downBtn).setVisibility(View.VISIBLE);
				downloadTasks.remove(this);
				return;
			}
			// this.emoticon and the parameter are the same object, since doInBackground returns
			// the one it stored.
			if (!isCancelled()) {
				this.emoticon.setIsDownload(true);
				changed = true;

				// Marks the set active in the store, adds it to the edit fragment's list, and
				// drops the finished task from tracking.
				localStore.activateEmoticon(emoticon.getType());
				progressBar.setVisibility(View.INVISIBLE);

				editFragment.addEmoticon(emoticon);
				downloadTasks.remove(this);

				// If the preview for this very type is on top, it switches to its downloaded
				// state; previews of other types are left alone.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					List<Fragment> fragList = getSupportFragmentManager().getFragments();
					Fragment fragment = fragList.get(fragList.size() - 1);
					if (fragment instanceof EmoticonPreviewFragment
							&& ((EmoticonPreviewFragment) fragment).getType() == emoticon.getType()) {
						((EmoticonPreviewFragment) fragment).setDownloadedState();
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Removes the set being downloaded from the local store; nothing is removed if
			// cancellation came before doInBackground stored the emoticon.
			if (emoticon != null) {
				localStore.deleteEmoticon(emoticon);
			}
		}
	}
}
