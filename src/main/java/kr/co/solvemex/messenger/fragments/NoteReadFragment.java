/*
 * Shows one note fetched from the server and lets the user star, reply to, forward or delete it,
 * and download or preview its attachments. onCreateView binds the views and reads the "note" and
 * "noteNo" arguments. onViewCreated sets up the toolbar buttons and header listeners.
 * onActivityCreated then requests the note by noteNo when no note was passed, or by the passed
 * note's number otherwise. A successful load parses the JSON, fills the screen through bindNote
 * and marks the note read a second later; bindNote sets the `note` field that the star, delete,
 * reply and download handlers all read. Those handlers also update NoteListFragment's adapter when
 * that fragment is present.
 */
package kr.co.solvemex.messenger.fragments;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.BaseActivity;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.adapters.NoteAdapter;
import kr.co.solvemex.messenger.adapters.NoteAttachmentAdapter;
import kr.co.solvemex.messenger.models.Note;
import kr.co.solvemex.messenger.models.responseDto.NoteDto;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.SolvemexDateFormat;
import kr.co.solvemex.messenger.utils.PreviewLoader;
import kr.co.solvemex.messenger.utils.Utility;
import app.util.AttachmentPreviewCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the attachment adapter's listener, so taps on attachment rows arrive in
 * onAttachmentClick.
 */
public class NoteReadFragment extends BaseFragment implements NoteAttachmentAdapter.OnNoteAttachmentAdapterListener
{
	public static final int INITIAL_INDEX = 0;

	@BindView(R.id.fragment_note_read_parent)               View parentView;
	@BindView(R.id.fragment_note_read_header_star)          CheckBox starCheckBox;
	@BindView(R.id.fragment_note_read_header_subject)       TextView subject;
	@BindView(R.id.fragment_note_read_header_date)          TextView date;
	@BindView(R.id.fragment_note_read_header_expand)        CheckBox expandCheckBox;
	@BindView(R.id.fragment_note_read_header_sender)        TextView sender;
	@BindView(R.id.fragment_note_read_header_receiver_expand_layout) View receiverExpandLayout;
	@BindView(R.id.fragment_note_read_header_receiver)      TextView receiver;
	@BindView(R.id.fragment_note_read_attachment)           View attachmentLayout;
	@BindView(R.id.fragment_note_read_attachment_count)     TextView attachmentCount;
	@BindView(R.id.fragment_note_read_attachment_size)      TextView attachmentSize;
	@BindView(R.id.fragment_note_read_attachment_download_all) TextView attachmentDownloadAll;
	@BindView(R.id.fragment_note_read_attachment_recycler_view) RecyclerView attachmentRecyclerView;
	@BindView(R.id.fragment_note_read_attachment_expand)    CheckBox attachmentExpandCheckBox;
	@BindView(R.id.fragment_note_read_content)              TextView content;

	/**
	 * Note passed in the arguments; when it is null, the note is fetched by noteNo instead. Its
	 * isSend flag also picks the toolbar title.
	 */
	Note initialNote;
	/**
	 * Note as loaded from the server, which stays null until bindNote runs. The star, delete,
	 * reply, read-marking and download handlers all read it, so they assume the load has finished.
	 */
	Note note;

	/**
	 * Toolbar buttons that belong to the activity; they are assigned in setupToolbarButtons and
	 * hidden again in onDestroyView, which therefore relies on setupToolbarButtons having run.
	 */
	ImageButton replyButton;
	ImageButton forwardButton;
	/**
	 * Stays 0 when the "noteNo" argument is missing, since getLong defaults to 0.
	 */
	private long noteNo = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The download-all link is shown and wired only for accounts allowed to download files;
		// otherwise it keeps the visibility set in the layout.
		if( this.account.isFileDownload())
		{
			this.attachmentDownloadAll.setVisibility(View.VISIBLE);
			this.attachmentDownloadAll.setOnClickListener(v -> downloadAllAttachments());
		}
		// Both branches end in onNoteLoaded or onNoteLoadError; they differ only in the request
		// made and the number it uses.
		if( this.initialNote ==null)
		{
			//noteNo로 불러왔을 경우
			this.networkController.getMemoMessages(this.noteNo, new WebService.SolvemexNetworkListener()
			{
				@Override
				public HashMap<String, String> createHeaders()
				{
					// Each request builds fresh headers and adds the account's auth data from the
					// activity.
					HashMap<String, String> headers = new HashMap<>();
					WebService.addAuthHeaders(activity, headers);
					return headers;
				}

				@Override
				public void onError(int resultCode, String message)
				{
					// A failed load shows the message and leaves the screen once the user confirms
					// the dialog.
					onNoteLoadError(message);
				}

				@Override
				public void onSuccess(String response)
				{
					onNoteLoaded(response);
				}
			});
		}
		else
		{
			this.networkController.getMemo(this.initialNote.getNo(), new WebService.SolvemexNetworkListener()
			{
				@Override
				public HashMap<String, String> createHeaders()
				{
					HashMap<String, String> headers = new HashMap<>();
					WebService.addAuthHeaders(activity, headers);
					return headers;
				}

				@Override
				public void onError(int resultCode, String message)
				{
					onNoteLoadError(message);
				}

				@Override
				public void onSuccess(String response)
				{
					onNoteLoaded(response);
				}
			});

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_note_read, container, false);
		ButterKnife.bind(this, rootView);

		Bundle arguments =getArguments();
		if( arguments != null)
		{
			// API 33 added the typed getParcelable overload; older versions use the untyped get
			// and a cast.
			if(Build.VERSION.SDK_INT >= 33){
				this.initialNote = arguments.getParcelable("note", Note.class);
			}
			else{
				this.initialNote = (Note) arguments.get("note");}
			this.noteNo = arguments.getLong("noteNo");
		}

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		// Restores the activity's own toolbar and undoes what setupToolbarButtons changed, because
		// those views belong to the activity and remain after this fragment's view is gone.
		if( this.activity instanceof MainActivity){
			((MainActivity)this.activity).showMainToolBar();
		}
		this.forwardButton.setVisibility(View.GONE);
		this.replyButton.setVisibility(View.GONE);
		this.activity.findViewById(R.id.custom_actionbar_left).setVisibility(View.GONE);
		((TextView) this.activity.findViewById(R.id.custom_actionbar_title)).setText(null);
		super.onDestroyView();
	}

	public void setupToolbarButtons(){
		Activity activity =getActivity();

		TextView headerTitle=(TextView)activity.findViewById(R.id.custom_actionbar_title);
		// The title is G for a note the user sent and M otherwise; a fragment opened by noteNo
		// alone has no initialNote and always gets M.
		headerTitle.setText( this.initialNote!=null && this.initialNote.isSend()? R.string.G : R.string.M);

		activity.findViewById(R.id.custom_actionbar_left).setVisibility(View.VISIBLE);
		// Asks to confirm, then deletes the note and leaves the screen.
		activity.findViewById(R.id.custom_actionbar_left).setOnClickListener(new NoteReadClickListener(this, 4));

		this.replyButton = activity.findViewById(R.id.custom_actionbar_right2);
		this.replyButton.setBackgroundResource(R.drawable.action_reply_v2);
		this.replyButton.setVisibility(View.VISIBLE);
		// Opens the note_read_menu list, whose index 0 maps to REPLY, 1 to REPLY_ALL and 2 to FORWARD.
		this.replyButton.setOnClickListener(new NoteReadClickListener(this, 5));

		this.forwardButton = activity.findViewById(R.id.custom_actionbar_right);
		this.forwardButton.setVisibility(View.VISIBLE);
		this.forwardButton.setBackgroundResource(R.drawable.action_forward_v2);
		// Index 2 maps to FORWARD in openNoteWrite.
		this.forwardButton.setOnClickListener(v -> openNoteWrite(2));

	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState){

		// The toolbar is set up here, before the note loads, so onDestroyView can always hide
		// replyButton and forwardButton.
		setupToolbarButtons();

		//이벤트.
		this.expandCheckBox.setOnClickListener( view -> {
				boolean isExpand= this.expandCheckBox.isChecked();
				this.receiverExpandLayout.setVisibility(isExpand? View.VISIBLE:View.GONE);
				});
		this.attachmentExpandCheckBox.setOnClickListener( view -> {
				boolean isExpand= this.attachmentExpandCheckBox.isChecked();
				// Shows or hides the list and tells the adapter to switch its expanded state; the
				// cast assumes bindNote has already set a NoteAttachmentAdapter.
				this.attachmentRecyclerView.setVisibility(isExpand? View.VISIBLE:View.GONE);
				((NoteAttachmentAdapter) this.attachmentRecyclerView.getAdapter()).toggleExpanded();
				});
		//레이아웃 전환 애니메이션
		ViewGroup attachmentLayout = (ViewGroup) this.attachmentLayout;
		// Animates size changes of the attachment block as the list expands; the layout must
		// define a LayoutTransition, because getLayoutTransition is used without a null check.
		attachmentLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

		this.starCheckBox.setOnClickListener( view -> handleStarClick(view));

	}

	private void bindNote(Note note)
	{
		// Stores the note first, since every later handler reads this field.
		this.note = note;
		//여기에 데이터 바인딩해 주자..
		this.starCheckBox.setChecked( note.isStar());

		this.subject.setText( note.getSubject());
		// Parses the server timestamp in its T-separated form and reformats it with a space in
		// place of the T.
		Date date = SolvemexDateFormat.parse(note.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ss");
		String date_str = SolvemexDateFormat.format(date, "yyyy-MM-dd HH:mm:ss");
		this.date.setText( date_str);
		this.sender.setText( note.getSender().getName());

		this.receiver.setText( this.note.getAllReceiverText());

		//attachment
		if(this.note.isHasAttach() && this.note.getAttachments()!= null && !this.note.getAttachments().isEmpty() ){
			this.attachmentLayout.setVisibility(View.VISIBLE);
			this.attachmentCount.setText(
					this.attachmentCount.getContext().getString(R.string.attachment_count, this.note.getAttachments().size() )
			);
			long totalSize = 0;
			// Sums the attachment sizes; for example, sizes of 1024 and 2048 give 3072, which
			// formatFileSize renders and the code wraps in parentheses.
			for(Note.Attachment a : this.note.getAttachments()){ totalSize+=a.getSize();}
			this.attachmentSize.setText(String.format("(%s)", Utility.formatFileSize(totalSize)));
			this.attachmentRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
			this.attachmentRecyclerView.setAdapter(
					new NoteAttachmentAdapter(this.note.getAttachments() ,NoteReadFragment.this)
			);
			// The expand toggle appears only when there are more than two attachments, so one or
			// two are never hidden behind it.
			this.attachmentExpandCheckBox.setVisibility(this.note.getAttachments().size()>2? View.VISIBLE : View.GONE);
		}
		this.content.setText( note.getContent());
	}

	/**
	 * Maps the menu index to a send type (0 is REPLY, 1 is REPLY_ALL, 2 is FORWARD, anything else
	 * is NONE) and opens the compose screen with the loaded note; the cast assumes the host is
	 * MainActivity.
	 */
	public void openNoteWrite(int sendTypeIndex){
		NoteWriteFragment.NoteSendType noteSendType =
			(sendTypeIndex==0)? NoteWriteFragment.NoteSendType.REPLY :
			(sendTypeIndex==1)? NoteWriteFragment.NoteSendType.REPLY_ALL :
			(sendTypeIndex==2)? NoteWriteFragment.NoteSendType.FORWARD :
			NoteWriteFragment.NoteSendType.NONE;

		((MainActivity)this.activity).showFragment( new NoteWriteFragment(this.note, noteSendType) );
	}
	private void markAsRead(){
		// Only received notes are marked read.
		if( "recv".equals(this.note.getType())){
			this.networkController.markMemoRead(this.note.getNo(), new WebService.SolvemexNetworkListener()
			{
				@Override
				public HashMap<String, String> createHeaders()
				{
					HashMap<String, String> headers = new HashMap<>();
					WebService.addAuthHeaders(activity, headers);
					return headers;
				}

				@Override
				public void onError(int resultCode, String message)
				{
				}

				@Override
				public void onSuccess(String response)
				{
					if( activity!=null && activity instanceof MainActivity) {
						//이미 읽음이 아닐때만.. 배지 수를 줄인다.
						if (!NoteReadFragment.this.note.isRead()) {
							// isRead is the state from when the note was loaded, so the badge
							// drops by one each time an unread note is marked.
							MainActivity mainActivity = ((MainActivity) activity);
							mainActivity.setNoteBadge(mainActivity.getNoteBadgeCount() - 1);
						}
						//노트 리스트에 있다면 업데이트 해주자
						Fragment noteListFragment = ((BaseActivity)activity).findFragmentByClassName(NoteListFragment.class.getName());
						// Stops when the activity has no NoteListFragment registered.
						if( noteListFragment == null | !(noteListFragment instanceof NoteListFragment) ){
							return;
						}
						NoteListFragment fragment= (NoteListFragment)noteListFragment;
						// The list row is updated only while the list's view and adapter still
						// exist.
						if( fragment.noteRecyclerView != null && fragment.noteRecyclerView.getAdapter() != null){
							((NoteAdapter)fragment.noteRecyclerView.getAdapter()).markRead(NoteReadFragment.this.note.getNo());
						}
					}
				}
			});
		}
	}

	void deleteNote()
	{
		// The server delete runs first. The list row is removed and the screen closed only on
		// success, while an error keeps the screen open and shows a dialog.
		this.networkController.deleteMemo(this.note.getNo(), new WebService.SolvemexNetworkListener()
		{
			@Override
			public HashMap<String, String> createHeaders()
			{
				HashMap<String, String> headers = new HashMap<>();
				WebService.addAuthHeaders(activity, headers);
				return headers;
			}

			@Override
			public void onError(int resultCode, String message)
			{
				Utility.showOkDialog(activity, message, null);
			}

			@Override
			public void onSuccess(String response)
			{
				// The toast reports a count of one, because only this note is deleted.
				Toast.makeText(activity, getString(R.string.notes_deleted_count, 1), Toast.LENGTH_LONG).show();
				//노트 리스트에 있다면 목록에서 제거한다.
				Fragment noteListFragment = ((BaseActivity)activity).findFragmentByClassName(NoteListFragment.class.getName());
				if( noteListFragment != null && noteListFragment instanceof NoteListFragment
						&& ((NoteListFragment)noteListFragment).noteRecyclerView != null
						&& ((NoteListFragment)noteListFragment).noteRecyclerView.getAdapter() != null){
					((NoteAdapter)((NoteListFragment)noteListFragment).noteRecyclerView.getAdapter()).removeItemByNo(NoteReadFragment.this.note.getNo());
				}
				// Leaves the screen only after the list has been updated.
				activity.onBackPressed();
			}
		});
	}

	private void onNoteLoaded(String response)
	{
		try
		{
			JSONObject responseJson = new JSONObject(response);
			// NoteDto wraps the parsed JSON, and its data is cast to Note.
			NoteDto responseDto = new NoteDto(responseJson);

			bindNote((Note) responseDto.getData());
		}
		catch (JSONException exception)
		{
			// A malformed response is handled like a load error: a dialog is shown, then the
			// screen closes, and the note is not marked read.
			String message = exception.getMessage();
			Utility.showOkDialog(this.activity, message, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					NoteReadFragment.this.activity.onBackPressed();
				}
			});
			return;
		}
		//읽음 처리를 한다.
		Handler handler = new Handler(Looper.getMainLooper());
		// Read marking waits one second on the main thread after the note is bound.
		handler.postDelayed(()->markAsRead(), 1000);
	}

	private void onNoteLoadError(String message)
	{
		Utility.showOkDialog(this.activity, message, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				NoteReadFragment.this.activity.onBackPressed();
			}
		});
	}

	private void downloadAllAttachments()
	{
		// Position -1 with a null attachment selects the whole-note zip download.
		downloadAttachment(-1, null);
	}

	private void downloadAttachment(int position, Note.Attachment attachment)
	{
		// Downloads need MainActivity, which is passed to the permission request.
		if (!(this.activity instanceof MainActivity))
		{
			return;
		}

		MainActivity mainActivity = (MainActivity) this.activity;
		boolean hasPermission;
		final int writePermissionRequestCode = 14;

		// Above API 28 no storage permission is requested. On older versions the request uses code
		// 14, and when requestStoragePermission returns false nothing is downloaded here.
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			hasPermission= true;
		}
		else{
			String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			String description = mainActivity.getString(R.string.I);

			int requestCode = writePermissionRequestCode;

			hasPermission= Utility.requestStoragePermission(mainActivity, permission, description, requestCode);
		}

		if (hasPermission){
			ProgressDialog progressDialog = new ProgressDialog(this.activity, android.R.style.Theme_DeviceDefault_Dialog);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.K));

			// 0 is sent as the attachment number when every attachment of the note is downloaded.
			long attachmentNumber = attachment == null ? 0 : attachment.getNo();

			String tmpName;
			if( attachment==null){

				// The zip is named after the subject. Characters from the set : \ / # % * ? | " <
				// > become underscores and runs of two or more dots collapse to one, so "a/b..c"
				// gives "a_b.c.zip". An empty subject is replaced by the current time in
				// milliseconds.
				String noteSubject =this.note.getSubject().trim();
				//파일명에 쓸 수 없는 문자가 있으면 치환한다.
				boolean isTitleMatchPattern1 =  ( noteSubject != null && noteSubject.trim().length()!=0  &&
						(Pattern.compile("[:\\\\/#%*?:|\"<>]").matcher(noteSubject).find() || Pattern.compile("[.]{2,}").matcher(noteSubject).find())  );
				tmpName= (isTitleMatchPattern1 || noteSubject == null || noteSubject.trim().length() == 0)
						? (noteSubject != null && noteSubject.trim().length() != 0
								? noteSubject.replaceAll("[:\\\\/#%*?:|\"<>]", "_").replaceAll("[.]{2,}", ".")
								: String.valueOf(System.currentTimeMillis()))
						: noteSubject;
				tmpName+=".zip";


				// The blocking, non-cancelable dialog is shown only for the zip download; single
				// files show their progress in their own row instead.
				progressDialog.show();
			}
			else{

				// Marks the row as downloading and redraws the list before the request starts.
				attachment.setDownloading(true);
				this.attachmentRecyclerView.getAdapter().notifyDataSetChanged();
				tmpName = attachment.getName();
			}
			final String targetName= tmpName;
			// A progress notification names the target file and is cancelled on both the error and
			// the data path.
			Utility.NotificationInfo notificationInfo = Utility.showDownloadProgressNotification(this.activity, targetName);

			// Sends the note number, attachment number and file name. The result arrives through
			// onData, not onSuccess, and progress arrives through onProgress.
			this.networkController.uploadAttachment(this.note.getNo(), attachmentNumber, targetName, new WebService.SolvemexNetworkListener(){
						@Override
						public HashMap<String, String> createHeaders()
						{
							HashMap<String, String> headers = new HashMap<>();
							WebService.addAuthHeaders(NoteReadFragment.this.activity, headers);
							return headers;
						}
						@Override
						public void onError(int resultCode, String message)
						{
							Utility.cancelNotification(NoteReadFragment.this.activity, notificationInfo.getNotificationId(), 0L);
							finishDownload();
							Utility.showOkDialog(NoteReadFragment.this.activity, message, null);
						}
						@Override
						public void onSuccess(String response)
						{
							//이 케이스가 아니다.
						}
						@Override
						public void onData(Object response)
						{
							Utility.cancelNotification(NoteReadFragment.this.activity, notificationInfo.getNotificationId(), 0L);
							finishDownload();
							// Hands the received data to Utility to open under targetName, passing
							// parentView along with it.
							Utility.openDownloadedFile(NoteReadFragment.this.activity, NoteReadFragment.this.parentView, targetName, response);
						}

						@Override
						public void onProgress(long progress, long total, int percentage)
						{
							// Per-row progress is shown only for a single attachment whose total
							// size is known. Updates are posted to the UI thread because they
							// touch views.
							if (attachment != null && position != -1 && total != 0)
							{
								NoteReadFragment.this.activity.runOnUiThread(()->{
									if( !attachment.isDownloading() ){
										attachment.setDownloading(true);
									}
									attachment.setDownloadCompleteSize(progress);
									attachmentRecyclerView.getAdapter().notifyItemChanged(position);
								});
							}
						}

						// Shared by the error and data paths. It clears the row's downloading flag
						// and dismisses the dialog, which was never shown for single-file
						// downloads.
						private void finishDownload(){
							//완료 후 리사이클러뷰 업데이트, 팝업창 hide
							if (attachment != null)
							{
								attachment.setDownloading(false);
								NoteReadFragment.this.attachmentRecyclerView.getAdapter().notifyItemChanged(position);
							}
							if (progressDialog != null)
							{
								progressDialog.dismiss();
							}
						}
					}
			);
		}

	}

	@Override
	public void onAttachmentClick(int position, Note.Attachment attachment)
	{
		// Accounts allowed to download save the file. Other accounts only get an in-app preview,
		// and PreviewLoader calls back into the listener below to fetch the data.
		if (this.account.isFileDownload() )
		{
			downloadAttachment(position, attachment);
		}
		else
		{
			PreviewLoader.openPreview(this.activity, attachment.getName(), new PreviewLoader.PreviewLoaderListener()
			{
				@Override
				public void onOpenPdf(AttachmentPreviewCallback callback)
				{
					// PDF previews fetch a stream and pass the resulting data object to the
					// callback from onData.
					networkController.downloadAttachmentStream(note.getNo(), attachment.getNo(), new WebService.SolvemexNetworkListener()
					{
						@Override
						public HashMap<String, String> createHeaders()
						{
							HashMap<String, String> headers = new HashMap<>();
							WebService.addAuthHeaders(activity, headers);
							return headers;
						}

						@Override
						public void onError(int resultCode, String message)
						{
							Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(String response)
						{

						}

						@Override
						public void onData(Object response)
						{
							callback.onDataLoaded(response);
						}
					});
				}

				@Override
				public void onOpenText(AttachmentPreviewCallback callback)
				{
					// Text previews arrive as a string in onSuccess.
					networkController.downloadAttachment(note.getNo(), attachment.getNo(), new WebService.SolvemexNetworkListener()
					{
						@Override
						public HashMap<String, String> createHeaders()
						{
							HashMap<String, String> headers = new HashMap<>();
							WebService.addAuthHeaders(activity, headers);
							return headers;
						}

						@Override
						public void onError(int resultCode, String message)
						{
							Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(String response)
						{
							callback.onDataLoaded(response);
						}
					});
				}

				@Override
				public String getFileType()
				{
					return "memo";
				}

				@Override
				public String getImageUrl()
				{
					// Image previews load from the memo API URL for the account's domain; for
					// example, note 12 and attachment 3 give a URL ending in /12/attachments/3.
					String baseUrl = WebService.getMemoApiUrl(NoteReadFragment.this.account.getDomain(), "/memo");

					return baseUrl + "/" + note.getNo() + "/attachments/" + attachment.getNo();
				}

				@Override
				public String getFileId()
				{
					// Joins the two numbers with a bar; for example, note 12 and attachment 3 give
					// "12|3".
					return note.getNo() + "|" + attachment.getNo();
				}

				@Override
				public String getMimeType()
				{
					return attachment.getMimeType();
				}
			});
		}
	}

	private void handleStarClick(View v){
		// The checkbox has already toggled by the time the click arrives, so its new state is the
		// value sent.
		boolean checked = ((CheckBox) v).isChecked();
		this.networkController.setMemoStar(this.note.getNo(), checked, new WebService.SolvemexNetworkListener()
		{
			@Override
			public HashMap<String, String> createHeaders()
			{
				HashMap<String, String> headers = new HashMap<>();
				WebService.addAuthHeaders(activity, headers);
				return headers;
			}

			@Override
			public void onError(int resultCode, String message)
			{
				// On failure the checkbox is flipped back to its previous state.
				starCheckBox.setChecked(!starCheckBox.isChecked());
			}

			@Override
			public void onSuccess(String response)
			{
				//노트 리스트에 있다면 업데이트 해주자
				Fragment noteListFragment = ((BaseActivity)activity).findFragmentByClassName(NoteListFragment.class.getName());
				if( noteListFragment == null | !(noteListFragment instanceof NoteListFragment) ){
					return;
				}
				NoteListFragment fragment= (NoteListFragment)noteListFragment;
				// Keeps the list's star in step with the server only while the list's view and
				// adapter exist.
				if( fragment.noteRecyclerView != null && fragment.noteRecyclerView.getAdapter() != null){
					((NoteAdapter)fragment.noteRecyclerView.getAdapter()).updateStar(checked, NoteReadFragment.this.note.getNo());
				}
			}
		});
	}

	/**
	 * Static entry points for the listener classes, which pass the fragment in.
	 */
	static void downloadAllAttachments(NoteReadFragment fragment)
	{
		fragment.downloadAllAttachments();
	}

	static void handleStarClick(NoteReadFragment fragment, View v)
	{
		fragment.handleStarClick(v);
	}

	static void deleteNote(NoteReadFragment fragment)
	{
		fragment.deleteNote();
	}

	static void openNoteWrite(NoteReadFragment fragment, int sendTypeIndex)
	{
		fragment.openNoteWrite(sendTypeIndex);
	}

	static void markAsRead(NoteReadFragment fragment)
	{
		fragment.markAsRead();
	}
}
