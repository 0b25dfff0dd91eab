/*
 * Shows a dashboard of face chat rooms and creates new ones. Once BaseFragment has cached the
 * account and controllers, onActivityCreated sets up the toolbar and a RecyclerView fed by
 * FacechatRoomAdapter. requestDashboard fetches the dashboard through networkController while
 * cross-fading to a loading indicator, and hands a successful response to FacechatTaskRunnable on
 * AsyncTask's pool. The static helpers take the fragment explicitly: three of them append guide
 * texts, vacant rooms and occupied rooms to a list, and createRoom checks a vacant room's name and
 * asks the server to create it under roomSeq. The loading and showLoading flags are shared by the
 * request, error and animation paths.
 */
package kr.co.solvemex.messenger.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zalbero.BaseFragmentResultListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.adapters.FacechatRoomAdapter;
import kr.co.solvemex.messenger.models.FacechatDashboardDto;
import kr.co.solvemex.messenger.models.FacechatDuration;
import kr.co.solvemex.messenger.models.FacechatGuideText;
import kr.co.solvemex.messenger.models.FacechatOccupiedRoom;
import kr.co.solvemex.messenger.models.FacechatRoomDto;
import kr.co.solvemex.messenger.models.FacechatVacantRoom;
import kr.co.solvemex.messenger.models.PremiumInfoType;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.repository.OrgRepository;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.repository.UserRepository;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFaceChatFragment extends BaseFragment {
	
	public static final int defaultCode = 0;


    @BindView(R.id.mLoginLoadingMainPanel) ImageView mLoginLoadingView;
    @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;

    @BindView(R.id.toplayout) RelativeLayout toplayout;

    /**
     * Sent as the first argument of createFaceChat; unless setRoomSeq is called first, 0 is sent.
     */
    long roomSeq;
    public void setRoomSeq(long no) {
    	this.roomSeq = no;
	}
	/**
	 * True while the indicator is shown or fading in; toggleLoading flips it, and the error path
	 * checks it before fading back.
	 */
	boolean loading = false;
    /**
     * requestDashboard shows the indicator only while this is true; stopShowingLoading clears it,
     * and nothing in this class sets it back.
     */
    boolean showLoading = true;
    /**
     * Created in onActivityCreated, so it is null before then.
     */
    FacechatRoomAdapter roomAdapter;
	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_face_chat_activity,
				container, false);
		ButterKnife.bind(this, rootView);
		return rootView;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) { 
		// Runs first so that account and networkController are set before this method and any
		// later request reads them.
		super.onActivityCreated(savedInstanceState);

		final TextView headerTitle = (TextView) toplayout.findViewById(R.id.toolbarTextView);
		// Each toolbar view is null-checked, so a toolbar layout without one of them is skipped
		// instead of failing.
		if (headerTitle != null) headerTitle.setText(getResources().getText(R.string.newfacechat));
		final Button confirmButton = (Button) toplayout.findViewById(R.id.confirmBtn);
		if (confirmButton != null) confirmButton.setVisibility(View.GONE);
		final ImageButton backButton = (ImageButton) toplayout.findViewById(R.id.backBtn);
		if (backButton != null) {
			backButton.setOnClickListener(new FragmentClickListener(this, 1));
		}

		Context context = getContext();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		mRecyclerView.setLayoutManager(linearLayoutManager);

        roomAdapter = new FacechatRoomAdapter(
                new BaseFragmentResultListener(this)
        );
		mRecyclerView.setAdapter(roomAdapter);
	}
	
	/**
	 * Static, so the fragment is passed in. It reads roomSeq, activity and networkController from
	 * it, which means it must run after onActivityCreated.
	 */
	public static final void createRoom(final CreateFaceChatFragment parentFragment, FacechatVacantRoom room) {

		String duration = room.getSelectedDuration();
		String roomName = room.getRoomName();
		
		// A null or empty name shows the same prompt without the logout flag; a name of only
		// spaces is not empty and is sent as is.
		if(roomName == null) {
			String msg = parentFragment.getResources().getString(R.string.input_valid_name_room);
			Utility.showOkDialog(parentFragment.activity, msg, new CreateFaceChatDialogListener(parentFragment, false));
            return;
		}
		
		if(roomName.isEmpty()) {
			String msg = parentFragment.getResources().getString(R.string.input_valid_name_room);
			Utility.showOkDialog(parentFragment.activity, msg, new CreateFaceChatDialogListener(parentFragment, false));
			return;
		}


        String chatRoomName = room.getRoomName();

        // The request carries roomSeq, the room name and the room's selected duration string.
        parentFragment.networkController.createFaceChat(parentFragment.roomSeq, chatRoomName, duration, new WebService.SolvemexNetworkListener() {
            @Override
            public HashMap<String, String> createHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // Auth headers are built from the activity each time a request is made.
                WebService.addAuthHeaders(parentFragment.activity, headers);
                return headers;
            }
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseData = new JSONObject(response);
                    String responseCode = responseData.getString("code");
                    // Only a code field equal to "0000" hides the fragment. Any other code, a
                    // missing code field or unparsable JSON ends in the generic failure dialog
                    // below; for example, {"code":"0001"} shows the failure message.
                    if (responseCode.equals("0000")) {
                        parentFragment.hideSelf();
                        return;
                    }
                } catch (JSONException e) {
                    // falls through to the failure message
                }
                showMessage(parentFragment, parentFragment.getString(R.string.err_fail_network_process), false);
            }
            @Override
            public void onError(int responseCode, String errorMessage) {
                // A 401 replaces the server's message with the forced-logout text and sets the
                // dialog's logout flag; other errors show the server message with the flag false.
                if (responseCode == 401) errorMessage = parentFragment.getString(R.string.err_force_to_logout);
                showMessage(parentFragment, errorMessage, responseCode == 401);
            }
        });
	}

    public final void requestDashboard() {
        // toggleLoading flips the flag, so this assumes the indicator is not already showing. Once
        // showLoading is false, the list stays visible during the request.
        if (showLoading) toggleLoading();

        // FacechatTaskRunnable receives the fragment itself.
        networkController.getDashboard(new WebService.SolvemexNetworkListener() {
            @Override
            public HashMap<String, String> createHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                WebService.addAuthHeaders(activity, headers);
                return headers;
            }
            @Override
            public void onSuccess(String response) {
                // Handles the response on a background thread.
                AsyncTask.execute(new FacechatTaskRunnable(0, CreateFaceChatFragment.this, response));
            }
            @Override
            public void onError(int responseCode, String errorMessage) {
                // Fades back only if the indicator was turned on, so an error after showLoading
                // was cleared leaves the list alone.
                if (loading) toggleLoading();
                if (responseCode == 401) errorMessage = getString(R.string.err_force_to_logout);
                showMessage(CreateFaceChatFragment.this, errorMessage, responseCode == 401);
            }
        });
    }
	
	static final void showMessage(final CreateFaceChatFragment parentFragment, String message, boolean forceToLogout) {
		// The dialog's listener receives both the fragment and the logout flag.
		Utility.showOkDialog(parentFragment.activity, message, new CreateFaceChatDialogListener(parentFragment, forceToLogout));
	}

    static void stopShowingLoading(final CreateFaceChatFragment parentFragment) {
        parentFragment.showLoading = false;
    }

    static void addPremiumExpiryGuide(final CreateFaceChatFragment parentFragment, final FacechatDashboardDto facechatDashboardDto, final ArrayList list) {
        // Adds at most one guide item, and nothing when the type is null or not PremiumDaily.
        if(facechatDashboardDto.getPremiumInfoType() == null) return;

        if(facechatDashboardDto.getPremiumInfoType() == PremiumInfoType.PremiumDaily) {

            String guideDailyPremiumFromString = parentFragment.getContext().getString(R.string.guide_daily_premium_from);
            final SimpleDateFormat sdFormat = new SimpleDateFormat(
                    parentFragment.getContext().getString(R.string.date_format_dashboard));

            String guideText;
            // With no expiry date, a fixed text is used. Otherwise the date is formatted with the
            // dashboard pattern and substituted into the guide string, and in both cases the HTML
            // is parsed.
            if(facechatDashboardDto.getPremiumExpiresAt() == null) {
                guideText = parentFragment.getContext().getString(R.string.guide_daily_premium_from_null);
                list.add(new FacechatGuideText(Html.fromHtml(guideText)));
            } else {
                final String formatTexts = sdFormat.format(facechatDashboardDto.getPremiumExpiresAt());
                guideText = String.format(guideDailyPremiumFromString, formatTexts);
                list.add(new FacechatGuideText(Html.fromHtml(guideText)));
            }
        }
    }

    static void addUsageGuide(final CreateFaceChatFragment parentFragment
            , final FacechatDashboardDto facechatDashboardDto
            , final ArrayList list) {
        // Premium monthly users get the monthly guide and non-premium users get the normal guide;
        // premium users of any other type get nothing from this method.
        boolean isPremiumUser = facechatDashboardDto.usePremium();
        String guideText = "";

        if(isPremiumUser
                && facechatDashboardDto.getPremiumInfoType() == PremiumInfoType.PremiumMonthly) {
            guideText = parentFragment.getContext().getString(R.string.guide_monthly_premium);
			list.add(new FacechatGuideText(Html.fromHtml(guideText)));
		} else if(!isPremiumUser) {
            guideText = parentFragment.getContext().getString(R.string.guide_normal_user);
			list.add(new FacechatGuideText(Html.fromHtml(guideText)));
		}
	}



    static void addRoomItems(final CreateFaceChatFragment parentFragment, final FacechatDashboardDto facechatDashboardDto, final ArrayList list) {
        final String titleText = parentFragment.getResources().getString(R.string.room_title_dashboard);
        // Vacant rooms are numbered from 0, so with 3 empty rooms they get 0, 1 and 2. The
        // occupied ones then start at 4, leaving 3 unused.
        int no = 0;

        for(int roomCount = 0; roomCount < facechatDashboardDto.getEmptyRooms(); roomCount++) {
            // Each vacant room starts with the account's basic info name and a FacechatDuration
            // built from the title text and the premium flag.
            list.add(new FacechatVacantRoom(no++, parentFragment.account.getBasicInfoName(), new FacechatDuration(parentFragment.getContext(), titleText, facechatDashboardDto.usePremium())));
        }
        // Occupied rooms are numbered from one past the vacant ones.
        no = facechatDashboardDto.getEmptyRooms() + 1;

        UserRepository userRepository = RepositoryContainer.getInstance().getUserRepository();
        OrgRepository orgRepository = RepositoryContainer.getInstance().getOrgRepository();

        // For each occupied room, the creator's user number is used to look up the profile image
        // in the user repository and the display name in the org repository.
        for(FacechatRoomDto facechatRoomDto: facechatDashboardDto.getRooms()) {
            UserEntity userEntity = userRepository.getUser(facechatRoomDto.getCreatorUserNo());
            // Used when the creator is not in the user repository.
            String profileUrl = "http://images.example/assets/images/sns/profile01_d.gif";
            if(userEntity != null) {
                profileUrl = userEntity.profileImage;
            }
            UnitAndUsersCrossRef userInfo = orgRepository.getUnitCrossRefById(facechatRoomDto.getCreatorUserNo());
            // Fixed fallback name for creators with no unit entry.
            String name = "이름 없음";
            if(userInfo != null) {
                name = userInfo.unitDisplayName;
            }
            list.add(new FacechatOccupiedRoom(no++, Uri.parse(profileUrl), name, facechatRoomDto.getExpiresAt()));
        }
    }


    // Cross-fades between the room list and the loading indicator.
    final void toggleLoading() {

        // Flipped first, so the animation values and both listener callbacks see the new state.
        // Going into loading, the list fades from 1 to 0 and the indicator from 0 to 1; coming
        // out, the reverse happens.
        loading = !loading;

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator(1.5f));
        set.playTogether(new Animator[] {
                ObjectAnimator.ofFloat(mRecyclerView, "alpha", loading ? new float[] { 1, 0 }: new float[] { 0, 1 }),
                ObjectAnimator.ofFloat(mLoginLoadingView, "alpha", loading ? new float[] { 0, 1 } : new float[] { 1, 0 })
        });
        // The callbacks read loading when they fire, so toggling again within the 300 ms changes
        // what this animation's end handler does.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                if (loading) {
                    // INVISIBLE keeps the list's layout space. The posted ActionRunnable runs
                    // later from the indicator's message queue, not inside this callback.
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    mLoginLoadingView.post(new ActionRunnable(0, CreateFaceChatFragment.this));
                }
                else {
                    // The indicator is not hidden here; it stays VISIBLE at alpha 0.
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
                if (loading) {
                    // Made visible at the start so its fade-in can be seen.
                    mLoginLoadingView.setVisibility(View.VISIBLE);
                }
                else {
                    // The list is made visible at the start so its fade-in shows.
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        set.setDuration(300);
        set.start();
    }




}
