/*
 * Shows the user's notes from the server as a paged list, with a filter spinner, a keyword search,
 * a check-based selection mode and pull-to-refresh. The shared queryParams map holds the current
 * request. applySpinnerFilter rebuilds it from the spinner, onOptionSelected adds one keyword
 * entry whose key contains "[like]", and loadNextPage adds the paging keys. requestNoteList sends
 * that map, and each of its results goes through showNoteResult into applyNoteDto. applyNoteDto
 * builds the adapter on the first result, replaces the items when the response offset is 0 and
 * appends them otherwise; the nested listeners apply delete and mark-read results to the list and
 * the MainActivity badge.
 */
package kr.co.solvemex.messenger.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.zalbero.BaseFragmentResultListener;
import app.zalbero.NoteListEditorActionListener;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.adapters.NoteAdapter;
import kr.co.solvemex.messenger.adapters.NoteSearchOptionAdapter;
import kr.co.solvemex.messenger.models.Note;
import kr.co.solvemex.messenger.models.responseDto.NoteDto;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 쪽지함 Fragment
 */
public class NoteListFragment extends BaseFragment implements
        NoteAdapter.OnNoteAdapterListener,
        NoteSearchOptionAdapter.OnSearchOptionAdapterListener {

    public static final int ZERO = 0;

    /**
     * These fields are null until ButterKnife.bind in onCreateView fills them, so no method that
     * touches a view may run before the view is created.
     */
    @BindView(R.id.spinner) Spinner spinner;
    @BindView(R.id.writeBtn) ImageButton writeBtn;
    @BindView(R.id.searchBtn) ImageButton searchBtn;
    @BindView(R.id.searchLayout) View searchLayout;
    @BindView(R.id.searchEdit) EditText searchEdit;
    @BindView(R.id.clearBtn) ImageButton clearBtn;
    @BindView(R.id.searchCancelBtn) TextView searchCancelBtn;
    @BindView(R.id.checkLayout) View checkLayout;
    @BindView(R.id.checkStatusIcon) ImageView checkStatusIcon;
    @BindView(R.id.checkCountText) TextView checkCountText;
    @BindView(R.id.checkTrashBtn) ImageButton checkTrashBtn;
    @BindView(R.id.checkReadBtn) ImageButton checkReadBtn;
    @BindView(R.id.noteRecyclerView) RecyclerView noteRecyclerView;
    @BindView(R.id.searchOptionRecyclerView) RecyclerView searchOptionRecyclerView;
    @BindView(R.id.searchOptionLayout) View searchOptionLayout;
    @BindView(R.id.emptyLayout) View emptyLayout;
    @BindView(R.id.emptyText) TextView emptyText;
    @BindView(R.id.refreshLayout) SwipeRefreshLayout refreshLayout;

    /**
     * 쪽지 리스트 조회용 파라미터 리스트
     */
    HashMap<String, Object> queryParams = new HashMap<String, Object>();

    /**
     * Last non-null list response, stored by applyNoteDto. loadNextPage compares its page total
     * with the adapter's count; it stays null until the first list response parses.
     */
    private NoteDto noteDto;

    /**
     * True while a next-page request is waiting for its response.
     */
    private boolean nextPageLoading;

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // 새로고침 색상 변경
        this.refreshLayout.setColorSchemeColors(ContextCompat.getColor(this.activity, R.color.refresh_color));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_note_list, container, false);
        // Binding here, before onViewCreated, lets onViewCreated attach listeners to non-null
        // views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // 쪽지쓰기
        writeBtn.setOnClickListener(new NoteListClickListener(this, 0));

        // 검색 버튼 클릭
        searchBtn.setOnClickListener(new NoteListClickListener(this, 1));

        // 검색창 끄기
        searchCancelBtn.setOnClickListener(new NoteListClickListener(this, 2));

        // 선택모드 전체 체크
        checkStatusIcon.setOnClickListener(new NoteListClickListener(this, 3));
        // 선택모드 휴지통 클릭
        checkTrashBtn.setOnClickListener(new NoteListClickListener(this, 4));
        // 선택모드 읽음 클릭
        checkReadBtn.setOnClickListener(new NoteListClickListener(this, 5));

        // 검색어 텍스트 설정
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 검색바 X 버튼 노출처리
                clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // 검색어 변경시 검색어 옵션 목록 디스플레이
                searchOptionLayout.setVisibility(View.VISIBLE);
                // The options adapter is created on the first keystroke only, so getKeyword
                // returns an empty string until the user has typed.
                if (searchOptionRecyclerView.getAdapter() == null) {
                    searchOptionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    searchOptionRecyclerView.setAdapter(new NoteSearchOptionAdapter(activity, NoteListFragment.this));
                }
                ((NoteSearchOptionAdapter)searchOptionRecyclerView.getAdapter()).setKeyword(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        searchEdit.setOnEditorActionListener(new NoteListEditorActionListener(this));
        // 검색어 입력 초기화
        clearBtn.setOnClickListener(new NoteListClickListener(this, 6));

        // 데이터 설정
        String[] noteFilternames = getResources().getStringArray(R.array.note_filter_names);
        // The position of each name in note_filter_names is the position that applySpinnerFilter
        // switches on. Positions 0, 1 and 2 set a filter; any other position sends the request
        // with no filter key.
        ArrayAdapter categoryListAdapter = new ArrayAdapter(view.getContext(), android.R.layout.simple_spinner_dropdown_item, noteFilternames);
        spinner.setAdapter(categoryListAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner reports its initial selection through this callback, so this is also
                // where the first list request is sent. applySpinnerFilter clears queryParams, so
                // a running keyword search and any paging keys are dropped.
                applySpinnerFilter(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // 쪽지 리스트 : 마지막 항목까지 스크롤시 다음 페이지 조회
        noteRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // This check runs on every scroll callback, so it can fire more than once at the
                // end of the list. loadNextPage returns early while a page is requested and once
                // the last response's total equals the adapter's getItemCount().
                if ((((LinearLayoutManager) noteRecyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1)  ==
                        noteRecyclerView.getAdapter().getItemCount())
                    loadNextPage(NoteListFragment.this);
            }
        });


        // 새로고침시
        refreshLayout.setOnRefreshListener(new BaseFragmentResultListener(this));

        // With this fragment as the lifecycle owner, results posted under "note_list_update" on
        // the parent FragmentManager reach the listener only while this fragment is started.
        getParentFragmentManager().setFragmentResultListener("note_list_update", this, new BaseFragmentResultListener(this));
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // When hidden, the search and checks are dropped so the list is plain when it returns.
        // When shown again, the list is fetched from its first page with the current spinner
        // filter.
        if (hidden) {
            // 검색초기화
            resetSearch();
            // 선택모드 취소처리
            clearSelection();
        } else {
            // 목록 재조회
            applySpinnerFilter(spinner.getSelectedItemPosition());
            // 새로운 쪽지가 없는지 조회
            refreshUnreadCount();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 읽지않은 쪽지 갯수 조회
        refreshUnreadCount();
    }

    /**
     * 전체 갱신
     *
     *   1. 선택모드 취소
     *   2. 검색중인경우 취소
     *   3. 현재 선택된 필터로 재조회
     *   4. 읽지않은 쪽지 갯수 업데이트
     */
    public static void refreshAll(NoteListFragment fragment) {
        // Checks are cleared before the reload so the selection header does not describe notes
        // that the new list replaces.
        if (fragment.isCheckVisible()) fragment.clearSelection();
        if (fragment.isSearchVisible()) fragment.resetSearch();
        fragment.applySpinnerFilter(fragment.spinner.getSelectedItemPosition());

        // 새로운 쪽지가 없는지 조회
        fragment.refreshUnreadCount();
    }

    /**
     * 선택모드인경우 선택해제 처리
     */
    public void clearSelection() {
        // The adapter exists only after the first list response, so before that there is nothing
        // to clear.
        if (noteRecyclerView.getAdapter() != null) {
            NoteAdapter adapter = (NoteAdapter) noteRecyclerView.getAdapter();
            adapter.clearCheckedItems();
        }
    }

    /**
     * 검색 탭변경 등의 상황에 초기화 해야함
     */
    public void resetSearch() {
        searchEdit.setText("");
        searchLayout.setVisibility(View.GONE);
        searchOptionLayout.setVisibility(View.GONE);
        Utility.hideKeyboard(activity, searchEdit);
        // A key containing "[like]" means onOptionSelected ran a keyword search, so the list holds
        // search results and is fetched again with the plain spinner filter. The loop stops at the
        // first such key so the reload is sent once; with no such key, closing the search sends
        // nothing.
        Iterator keys = queryParams.keySet().iterator();
        String key;
        while (keys.hasNext()) {
            key = (String)keys.next();
            if (key.contains("[like]")) {
                applySpinnerFilter(spinner.getSelectedItemPosition());
                refreshUnreadCount();
                break;
            }
        }
    }

    public boolean isCheckVisible() {
        return checkLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isSearchVisible() {
        return searchLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 읽지않은 쪽지 갯수 조회
     */
    public void refreshUnreadCount() {
        // The badge changes only on a parsed success; JSON errors and network errors leave it as
        // it was.
        this.networkController.getMemoCount(new WebService.SolvemexNetworkListener() {
            @Override
            public HashMap<String, String> createHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                WebService.addAuthHeaders(activity, headers);
                return headers;
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Reads the count from the response shape {"data": {"unread": N}}.
                    int unread = result.getJSONObject("data").getInt("unread");
                    // 쪽지 뱃지 처리
                    ((MainActivity) activity).setNoteBadge(unread);
                } catch (JSONException e) {}
            }

            @Override
            public void onError(int errorCode, String errorMessage) {}
        });
    }

    /**
     * 스피너 필터 적용
     */
    final void applySpinnerFilter(int position) {
        // Clearing first also drops "page[from]", "page[offset]" and keyword keys, so the request
        // asks for the first page of the filtered list.
        queryParams.clear();
        switch (position) {
            case 0: // 받은편지함
                // 조회할 파라미터
                queryParams.put("filter[type]", "recv");
                break;
            case 1: // 보낸 편지함
                queryParams.put("filter[type]", "send");
                break;
            case 2: // 별 표시
                queryParams.put("filter[is_star]", true);
                break;
        }
        requestNoteList();
    }

    /**
     * 쪽지 리스트 조회
     */
    private void requestNoteList() {
        // The keyboard and the keyword options list are hidden before each request, including
        // next-page requests.
        Utility.hideKeyboard(this.activity, this.searchEdit);
        this.searchOptionLayout.setVisibility(View.GONE);
        this.networkController.getMemoList(queryParams, new WebService.SolvemexNetworkListener() {
            @Override
            public HashMap<String, String> createHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                WebService.addAuthHeaders(activity, headers);
                return headers;
            }

            @Override
            public void onSuccess(String response) {
                try {
                    showNoteResult(NoteListFragment.this, new NoteDto(new JSONObject(response)));
                } catch (JSONException e) {
                    // A parse failure and a network error both end here with null. That leaves any
                    // items already in the adapter and shows the empty view only when there are
                    // none.
                    showNoteResult(NoteListFragment.this, null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showNoteResult(NoteListFragment.this, null);
            }
        });
    }

    /**
     * nextPageLoading is cleared on every outcome, success or failure, so after an error the next
     * scroll to the end can request the page again.
     */
    static void showNoteResult(NoteListFragment fragment, NoteDto noteDto) {
        fragment.nextPageLoading = false;
        fragment.applyNoteDto(noteDto, true);
    }

    /**
     * 리스트에 표시될 emptyView 업데이트
     * @param visibility : 표시 여부
     */
    final void updateEmptyView(boolean visibility) {
        emptyLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);

        // 검색 중 여부에 따라 문구 변경
        emptyText.setText(isSearchVisible() ? R.string.note_search_no_result : R.string.note_list_empty);
    }

    /**
     * 재조회시 큰 페이지 처리 : 범위를 한번에 재조회
     */
    public void reloadWithCount() {
        // 현재 어댑터 갯수 확인
        int currentCount = noteRecyclerView.getAdapter() != null ?
                noteRecyclerView.getAdapter().getItemCount() : 20;

        // 너무 큰 재조회의 경우 중단
        if (currentCount > 300) return;

        // API 호출
        int spinnerIndex = spinner.getSelectedItemPosition();
        // Fetches the whole loaded range in one request, not page by page. With 45 items loaded it
        // asks for offset 0 and limit 45, newest first; with no adapter the limit is 20, and above
        // 300 items nothing is sent. The request is built in its own map, so queryParams,
        // including any keyword key, is neither used nor changed.
        HashMap<String, Object> params = new HashMap<String, Object>();
        // 조회할 파라미터
        if (spinnerIndex == 0) {
            // 받은편지함
            params.put("filter[type]", "recv");
        } else if (spinnerIndex == 1) {
            // 보낸 편지함
            params.put("filter[type]", "send");
        }  else if (spinnerIndex == 2) {
            // 별 표시
            params.put("filter[is_star]", true);
        }
        // 기본적으로 붙어야하는 필터링
        params.put("page[offset]", 0);
        params.put("sort[id.no]", "desc");    // 최신순
        // The response goes to applyNoteDto with scrollToTop false. If it reports offset 0, the
        // items are replaced in place without scrolling, and failures leave the list unchanged.
        params.put("page[limit]", currentCount);
        this.networkController.getMemoList(params, new WebService.SolvemexNetworkListener() {
            @Override
            public HashMap<String, String> createHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                WebService.addAuthHeaders(activity, headers);
                return headers;
            }

            @Override
            public void onSuccess(String response) {
                try {
                    NoteDto noteDto = new NoteDto(new JSONObject(response));
                    applyNoteDto(noteDto, false);
                } catch (JSONException e){}
            }

            @Override
            public void onError(int errorCode, String errorMessage) {}
        });
    }

    /**
     * 목록 설정 처리 통합처리
     * @param scrollToTop 첫 페이지 로딩시 맨 위로 스크롤할지 여부
     */
    private void applyNoteDto(NoteDto noteDto, boolean scrollToTop) {
        // The refresh spinner is stopped before anything else, so a swipe ends on both success and
        // failure.
        this.refreshLayout.setRefreshing(false);
        if (noteDto != null) {
            NoteAdapter adapter = null;
            // The first response creates the adapter with its items whatever offset it reports.
            if (this.noteRecyclerView.getAdapter() == null) {
                // 목록 초기 설정
                this.noteRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
                adapter = new NoteAdapter(noteDto.getDataList(), this);
                this.noteRecyclerView.setAdapter(adapter);
            } else {
                adapter = (NoteAdapter) this.noteRecyclerView.getAdapter();
                // Offset 0 means a new first page (filter change, search or refresh), so the items
                // are replaced; any other offset is a next page and is appended.
                if (noteDto.getPageInfo().getOffset() == 0L) {
                    // 처음 데이터 로딩일 경우 스크롤 -> 0 번째로 이동
                    if (scrollToTop) this.noteRecyclerView.smoothScrollToPosition(0);

                    adapter.setItems(noteDto.getDataList());
                    // Type icons show for the star filter or when there is no filter, and are
                    // hidden for the received and sent filters. For example, {"filter[type]":
                    // "send"} gives false, and {"filter[is_star]": true} gives true.
                    boolean showType =
                            queryParams.containsKey("filter[is_star]")
                                    ||(!queryParams.containsKey("filter[type]") && !queryParams.containsKey("filter[is_star]"));
                    adapter.setShowTypeIcon(showType);
                } else {
                    // 추가 데이터 로딩
                    adapter.addItems(noteDto.getDataList());
                    // Appending changes the total, so the selection header is recomputed. With 20
                    // of 20 notes checked the icon shows all; after 20 more arrive, 20 of 40 shows
                    // some.
                    if (isCheckVisible()) onSelectionChanged(adapter.getItemCount(), adapter.getCheckedNotes());
                }
            }
            this.noteDto = noteDto;
            // noteDto is stored before the empty check, so loadNextPage compares the newest total
            // with the new item count.
            updateEmptyView(adapter.getItemCount() < 1);
        } else {
            // A failed response keeps the current items and shows the empty view only if the list
            // never loaded or has no items.
            updateEmptyView(this.noteRecyclerView.getAdapter() == null || this.noteRecyclerView.getAdapter().getItemCount() < 1);
        }
    }

    @Override
    public void onStarChanged(Note note, boolean isStar) {
        networkController.setMemoStar(note.getNo(), isStar, new WebService.SolvemexNetworkListener() {
            @Override
            public HashMap<String, String> createHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                WebService.addAuthHeaders(activity, headers);
                return headers;
            }

            @Override
            public void onSuccess(String response) {
                // The note's star changes only after the server succeeds. Both outcomes call
                // notifyDataSetChanged on the adapter.
                note.setStar(isStar);
                noteRecyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                noteRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * 쪽지상세 진입
     */
    @Override
    public void onItemClick(Note note) {
        // The read screen gets the whole Parcelable note under "note". openNoteByNo passes only
        // its number under "noteNo".
        MainActivity mainActivity = (MainActivity) this.activity;
        Bundle args = new Bundle();
        args.putParcelable("note", note);
        NoteReadFragment noteReadFragment = new NoteReadFragment();
        noteReadFragment.setArguments(args);
        mainActivity.showFragment(noteReadFragment);
        mainActivity.showSubToolBar();
    }

    public void openNoteByNo(long noteNo) {
        MainActivity mainActivity = (MainActivity) this.activity;
        Bundle args = new Bundle();
        args.putLong("noteNo", noteNo);
        NoteReadFragment noteReadFragment = new NoteReadFragment();
        noteReadFragment.setArguments(args);
        mainActivity.showFragment(noteReadFragment);
        mainActivity.showSubToolBar();
    }

    /**
     * Called from every scroll callback that reaches the last item, so the guards below decide
     * whether a request is actually sent.
     */
    static void loadNextPage(NoteListFragment fragment) {
        NoteAdapter adapter = (NoteAdapter) fragment.noteRecyclerView.getAdapter();
        // Returns when a next page is already requested, there is no response yet, no page info, or
        // the total equals the adapter's getItemCount(). The adapter is always set once noteDto is,
        // because applyNoteDto creates it first.
        if (fragment.nextPageLoading) return;
        // Example: total 57 with 20 items loaded passes. After two appends the count reaches 57,
        // equals the total, and paging stops.
        if (!(fragment.noteDto != null && fragment.noteDto.getPageInfo() != null && fragment.noteDto.getPageInfo().getTotal() != adapter.getItemCount())) return;
        // The flag is set before the request so scroll callbacks that follow return at once until
        // showNoteResult clears it.
        fragment.nextPageLoading = true;
        fragment.queryParams.put("page[from]", adapter.getPageFrom());
        // The offset is the loaded count, so 20 items gives "page[offset]" 20. These keys stay in
        // queryParams until applySpinnerFilter clears them or onOptionSelected removes them.
        fragment.queryParams.put("page[offset]", adapter.getItemCount());
        fragment.requestNoteList();
    }

    /**
     * 쪽지 선택모드의 경우 갯수에 따라 상단바의 상태값 표시가 변경
     * @param noteCount : 쪽지 전체 갯수
     * @param checkedNotes : 체크된 쪽지만
     */
    @Override
    public void onSelectionChanged(int noteCount, ArrayList<Note> checkedNotes) {
        // The selection bar is visible only while at least one note is checked.
        checkLayout.setVisibility(checkedNotes.isEmpty() ? View.GONE : View.VISIBLE);
        // Example: with 30 notes, 0 checked shows none, 30 checked shows all and 5 checked shows
        // some.
        checkStatusIcon.setImageResource(
                checkedNotes.size() == 0 ? R.drawable.ic_check_none :
                        checkedNotes.size() == noteCount ? R.drawable.ic_check_all : R.drawable.ic_check_some);
        checkCountText.setText(String.format("%d", checkedNotes.size()));
    }

    @Override
    public String getKeyword() {
        if (searchOptionRecyclerView.getAdapter() == null)
            return "";
        return ((NoteSearchOptionAdapter)searchOptionRecyclerView.getAdapter()).getKeyword();
    }

    /**
     * 검색어 옵션 클릭시 검색 진행 : 해당 옵션만 검색
     * @param option : 검색어 옵션
     */
    @Override
    public void onOptionSelected(String option) {
        // 이전에 입력한 검색어 삭제
        String[] keys = { "page[from]", "page[offset]" };
        // Paging keys are removed so the search starts from the first page.
        for (String key : keys) queryParams.remove(key);
        // Earlier keyword keys are removed so only the chosen option is searched; the spinner
        // filter keys stay, so the search runs inside the current filter.
        queryParams.keySet().removeIf(key -> key.contains("[like]"));
        // The selected option string is the query key and the typed text is its value.
        queryParams.put(option, searchEdit.getText().toString());
        requestNoteList();
    }

    /**
     * 선택한 쪽지 삭제 결과 리스너
     */
    static class DeleteNotesListener extends WebService.SolvemexNetworkListener
    {
      /**
       * Holds the notes that were sent for deletion; onSuccess removes exactly these from the
       * adapter.
       */
      final NoteListFragment fragment;
      final List notes;

      DeleteNotesListener(NoteListFragment fragment, ArrayList notes) {
        this.fragment = fragment;
        this.notes = notes;
      }

      @Override
      public HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        WebService.addAuthHeaders(fragment.activity, headers);
        return headers;
      }

      @Override
      public void onError(int errorCode, String errorMessage) {
        Utility.showOkDialog(fragment.activity, errorMessage, null);
      }

      @Override
      public void onSuccess(String response) {
        Toast.makeText(fragment.activity, fragment.getString(R.string.notes_deleted_count, notes.size()), Toast.LENGTH_LONG).show();
        // Only deleted notes that were unread lower the badge. For example, deleting 3 notes with
        // 1 unread takes a badge of 5 to 4.
        int unreadCount = 0;
        for (Note note : (List<Note>) notes) {
          if (!note.isRead()) {
            ++unreadCount;
          }
        }

        if(unreadCount > 0) {
          MainActivity mainActivity = (MainActivity) fragment.activity;
          mainActivity.setNoteBadge(mainActivity.getNoteBadgeCount() - unreadCount);
        }

        NoteAdapter adapter = (NoteAdapter) fragment.noteRecyclerView.getAdapter();
        adapter.removeItems(this.notes);
        adapter.clearCheckedItems();
        // The empty view is shown when the deletion removed the last item.
        fragment.updateEmptyView(adapter.getItemCount() < 1);
      }
    }

    /**
     * 선택한 쪽지 읽음 처리 결과 리스너
     */
    static class MarkNotesReadListener extends WebService.SolvemexNetworkListener
    {
      final NoteListFragment fragment;
      final List notes;

      MarkNotesReadListener(NoteListFragment fragment, ArrayList notes) {
        this.fragment = fragment;
        this.notes = notes;
      }

      @Override
      public HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        WebService.addAuthHeaders(fragment.activity, headers);
        return headers;
      }

      @Override
      public void onError(int errorCode, String errorMessage) {
        Utility.showOkDialog(fragment.activity, errorMessage, null);
      }

      @Override
      public void onSuccess(String response) {
        // Each note is counted as unread before it is marked read, so the count reflects the state
        // before this request. With 4 selected notes and 2 unread, a badge of 7 becomes 5.
        int unreadCount = 0;
        for (Note note : (List<Note>) notes) {
          if (!note.isRead()) {
            ++unreadCount;
          }

          note.setRead(true);
        }

        ((NoteAdapter) fragment.noteRecyclerView.getAdapter()).clearCheckedItems();
        MainActivity mainActivity = (MainActivity) fragment.activity;
        // The badge is set even when no selected note was unread; subtracting 0 leaves it
        // unchanged.
        mainActivity.setNoteBadge(mainActivity.getNoteBadgeCount() - unreadCount);
      }
    }
}
