/*
 * Shows a popup of emoticon tabs above a chat input: a horizontal strip of tab icons, each paired
 * with a hidden page that holds a wrapping pager of emoticon grids. A recent-use tab with type 0
 * is built first. The constructor then reads the recent list and the per-type item lists from
 * LocalStore, creates one tab and one page per type through addTab, and restores the tab whose
 * type Account stored. Picking a tab stores its type and shows the page whose tag equals the tab
 * id. Clicking a small default emoticon writes a text token with an image span into the edit text
 * and records it as recent; clicking a large one opens an animated preview. Each pager adapter
 * caches its grid sizes, so updateLayout recomputes them after a height change, and rebuildTabs
 * reconciles tabs and pages with the current store.
 */
package kr.co.solvemex.messenger.custom;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.models.Emoticon;
import kr.co.solvemex.messenger.models.EmoticonItem;
import kr.co.solvemex.messenger.models.TrickEmoticonItem;
import kr.co.solvemex.messenger.utils.EmoticonUtility;

/**
 * Acts as the tab group's check listener, so tab selection arrives through onCheckedChanged.
 */
public class EmoticonPopupWindow extends PopupWindow implements CustomRadioGroup.OnCheckedChangeListener {

    private ChatActivity chatActivity;

    private View confirmView;

    private ViewGroup pageContainer;
    private HorizontalScrollView tabScrollView;
    private CustomRadioGroup tabGroup;

    private EmoticonUtility utility;

    private ViewGroup previewContainer;
    private GifEmoticonView previewView;

    /**
     * columnWidth is the side of each square tab icon and the unit for tab scroll offsets;
     * gridSpacing is both the horizontal gap between grid cells and the grid's side padding.
     */
    private int columnWidth;
    private int gridSpacing;
    /**
     * popupHeight is the height the grid rows are fitted into; updateLayout changes it before the
     * adapters recompute their layout.
     */
    private int popupHeight;
    /**
     * selectedIndex is set to -1 in the constructor and not changed elsewhere in this class;
     * updateLayout passes it as the width to PopupWindow.update, where -1 leaves the width
     * unchanged.
     */
    private int selectedIndex;
    /**
     * mainAdapter is the recent tab's adapter, assigned in addTab for type 0; addRecentEmoticon
     * and rebuildTabs work through it, so the recent tab has to exist before they run.
     */
    private EmoticonPagerAdapter mainAdapter;

    private MonitoringEditText inputEditText;

    public EmoticonPopupWindow(ChatActivity activity, View contentView, int height, MonitoringEditText editText, ViewGroup previewContainer, View confirmView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, false);
        this.chatActivity = activity;
        selectedIndex = -1;
        popupHeight = height;
        inputEditText = editText;

        utility = new EmoticonUtility(activity);

        // 미리보기.
        this.previewContainer = previewContainer;
        this.confirmView = confirmView;

        this.previewView = (GifEmoticonView) this.previewContainer.findViewById(R.id.gif_emoticon);

        this.gridSpacing = this.chatActivity.getResources().getDimensionPixelOffset(R.dimen.item_emoticon_padding);
        this.columnWidth = this.chatActivity.getResources().getDimensionPixelSize(R.dimen.emoticon_tab_item_width);

        this.tabScrollView = contentView.findViewById(R.id.tab_scroll);
        this.tabGroup = contentView.findViewById(R.id.tab_icon_container);
        this.tabGroup.setOnCheckedChangeListener(this);
        this.pageContainer = contentView.findViewById(R.id.pager_container);

        LocalStore localStore = LocalStore.getInstance(this.chatActivity);

        // 최근 이모티콘.
        List<EmoticonItem> recentItems = localStore.getRecentItems();
        // The recent tab is added first with image size "S", so it is child 0 of both the tab
        // group and the page container, which insertRecentItem and updateSelectedTab rely on.
        this.addTab(0, "S", null, null, recentItems);

        // Iterating a LinkedHashMap follows its key order, so the tabs appear in the order the
        // store returns the types.
        LinkedHashMap<Integer, List<EmoticonItem>> itemsByType = localStore.getEmoticonItemsByType();
        ConcurrentHashMap<Integer, Emoticon> emoticonsWithImages = localStore.getEmoticonsWithImages();

        // 일반 이모티콘.
        String imgSize;
        for (int type : itemsByType.keySet()) {
            String activeImg = null;
            String inactiveImg = null;
            Emoticon emoticon = emoticonsWithImages.get(type);
            if (emoticon != null) {
                // The base image code goes into the first slot of the tab's "first/second" tag and
                // the select image code into the second; onCheckedChanged shows the second slot
                // while the tab is checked.
                activeImg = emoticon.getBaseImgCode();
                inactiveImg = emoticon.getSelectImgCode();
            }
            List<EmoticonItem> items = itemsByType.get(type);
            // A missing or empty list falls back to "D", the default size; otherwise the first
            // item's size stands for the whole type and decides the grid's column and row counts.
            if (items == null || items.size() <= 0) {
                imgSize = "D";
            } else {
                EmoticonItem item = items.get(0);
                imgSize = item.getImageSize();
            }

            this.addTab(type, imgSize, activeImg, inactiveImg, items);
        }

        ImageButton button = contentView.findViewById(R.id.shop_button);
        // When the account flags new emoticons, the shop button shows the "new" image instead of
        // its layout default.
        if (Account.getInstance(this.chatActivity).isNewEmoticon()) {
            button.setImageResource(R.drawable.main_btn_shop_new_large_ov_black);
        }
        // The shop button opens the emoticon list, as the chat screen's emoticon button does.
        button.setOnClickListener(v -> activity.onClick(activity.findViewById(R.id.emoticon_btn)));

        boolean selected = false;
        ImageView tabButton = null;
        // Selection is restored by matching tab ids against the type stored in Account: the
        // matching tab is marked selected and its page is shown through onCheckedChanged; with no
        // match, updateSelectedTab selects the first tab, the recent one.
        if (this.pageContainer.getChildCount() > 0 && this.tabGroup.getChildCount() > 0) {
            Account account = Account.getInstance(this.chatActivity);
            for (int i = 0; i < this.tabGroup.getChildCount(); i++) {
                tabButton = (ImageView) this.tabGroup.getChildAt(i);
                if (tabButton.getId() == account.getSelectEmoticonType()) {
                    tabButton.setSelected(true);
                    selected = true;
                    break;
                }
            }

            if (selected) {
                this.onCheckedChanged(tabButton, true);
            } else {
                this.updateSelectedTab();
            }
        }
    }

    /* 탭 이벤트. */
    @Override
    public final void onCheckedChanged(View button, boolean isChecked) {
        // Only a check changes pages: the type is stored for the next popup, and every page whose
        // integer tag differs from the button id is hidden.
        if (isChecked) {
            Account account = Account.getInstance(chatActivity);
            account.setSelectEmoticonType(button.getId());

            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                View child = pageContainer.getChildAt(i);
                boolean visible = false;
                if (child.getTag() != null && ((Integer) child.getTag()) == button.getId()) {
                    visible = true;
                }
                child.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        // The icon swap runs on both check and uncheck; the recent tab has no string tag and keeps
        // its fixed drawable, and a tag that splits into fewer than two codes leaves the icon as
        // it is.
        String data = (String) button.getTag();
        if (data == null) {
            return;
        }

        String[] icons = data.split("/");
        if (icons.length < 2) {
            return;
        }

        // For example, a tag "a/b" shows b while the tab is checked and a once it is unchecked.
        String code = isChecked ? icons[1] : icons[0];
        this.utility.loadIcon((ImageView) button, code);
    }

    /**
     * 사이즈 업데이트.
     */
    public final void updateLayout(int height) {
        // Until the content view carries layout params, the call changes nothing, not even the
        // stored height.
        if (this.getContentView() == null || this.getContentView().getLayoutParams() == null) {
            return;
        }

        this.popupHeight = height;

        // With selectedIndex at -1, only the popup's height is updated here.
        this.update(this.selectedIndex, height);

        if (this.pageContainer != null) {
            for (int i = 0; i < this.pageContainer.getChildCount(); i++) {
                View currentPage = this.pageContainer.getChildAt(i);

                NonScrollViewPager pagerView = currentPage.findViewById(R.id.pager);

                EmoticonPagerAdapter emoticonAdapter = (EmoticonPagerAdapter) pagerView.getAdapter();
                // calculateLayout recomputes columns, cell width and row height from the new
                // height and resets the cached page size, so the page count read below matches the
                // new grid.
                emoticonAdapter.calculateLayout();

                int pageCount = emoticonAdapter.getPageCount();
                // Paging is locked when there are fewer than two pages, since every pager position
                // then shows the same page.
                pagerView.setPagingEnabled(pageCount >= 2);

                if (pageCount > 0) {
                    PageIndicatorLayout indicators = currentPage.findViewById(R.id.page_indicator);

                    // Pager positions start at pageCount * 1000, so the modulo maps the current
                    // position to a real page for the dots; position 3001 with 3 pages marks dot
                    // 1.
                    int currentIndex = pagerView.getCurrentItem() % pageCount;

                    this.setupIndicators(indicators, pageCount, currentIndex);
                }

                // Rebinds every page the pager still holds with the new page items, delete-cell
                // position and row height.
                emoticonAdapter.notifyDataSetChanged();
            }
        }
    }

    /* 최근 이모티콘 갱신. */
    public final void addRecentEmoticon(EmoticonItem item) {
        // Updates the recent tab in place: a code not yet listed is inserted at the front after
        // trimming, while a listed one gets a fresh use date and the list is re-sorted newest
        // first. The store's use date is written in both cases.
        EmoticonItem usedItem = mainAdapter.findItemByCode(item.getCode());

        LocalStore localStore = LocalStore.getInstance(this.chatActivity);
        long useDate = System.currentTimeMillis();

        if (usedItem == null) {
            // Trimming before inserting keeps the list at 16 or fewer: with 16 items, index 15 is
            // removed and the new one added at the front, giving 16 again.
            mainAdapter.trimRecentItems();

            EmoticonItem recentItem = new EmoticonItem(item);
            mainAdapter.insertRecentItem(recentItem);

            localStore.updateUseDate(useDate, item.getCode());
        } else {
            localStore.updateUseDate(useDate, item.getCode());
            usedItem.setUseDate(useDate);

            mainAdapter.sortByUseDate();
        }
    }

    /**
     * 선택 탭 유지.
     */
    public final void scrollToSelectedTab() {
        // selectedPosition counts the tabs before the first selected one; with no tab selected it
        // ends as the tab count.
        int selectedPosition = 0;
        for (int i = 0; i < this.tabGroup.getChildCount(); i++) {
            View button = this.tabGroup.getChildAt(i);
            if (button.isSelected()) {
                break;
            }

            selectedPosition++;
        }

        // The left edge of the selected tab is estimated from the tab widths before it plus twice
        // the tab padding per earlier tab after the first; for example, position 3 with padding 4
        // and width 40 gives 2*2*4 + 3*40 = 136.
        int scrollPosition = 2 * (selectedPosition - 1) * this.chatActivity.getResources().getDimensionPixelOffset(R.dimen.item_emoticon_tab_padding) + selectedPosition * this.columnWidth;
        int screenWidth = this.chatActivity.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int scrollX = this.tabScrollView.getScrollX();
        // Scrolls only when that tab starts at or left of the current scroll offset, or when its
        // right edge reaches the screen width past the offset; the scroll is posted to the view to
        // run 100 ms later.
        if (scrollPosition <= scrollX || scrollPosition + this.columnWidth >= scrollX + screenWidth) {
            this.tabScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabScrollView.scrollTo(scrollPosition, 0);
                }
            }, 100);
        }
    }

    /**
     * 선택된 탭 인덱스 반환.
     */
    public final int getSelectedTabIndex() {
        // Returns -1 when no tab is selected; onEmoticonClick compares the result with 0 to tell
        // whether the recent tab is open.
        int index = -1;

        for (int i = 0, n = this.tabGroup.getChildCount(); i < n; i++) {
            View tabButton = this.tabGroup.getChildAt(i);
            if (tabButton.isSelected()) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * 탭 재구성.
     */
    public final void rebuildTabs() {
        // 현재 탭.
        SparseArray<View> oldTabs = new SparseArray<>();
        // Existing views are kept: old tabs are indexed by id and old pages by their integer tag,
        // then both containers are emptied and refilled in the store's current order.
        for (int i = 0, n = this.tabGroup.getChildCount(); i < n; i++) {
            View tabButton = this.tabGroup.getChildAt(i);
            oldTabs.put(tabButton.getId(), tabButton);
        }

        this.tabGroup.removeAllViews();

        // 현재 페이지.
        SparseArray<View> oldPages = new SparseArray<>();
        for (int i = 0; i < this.pageContainer.getChildCount(); i++) {
            View page = this.pageContainer.getChildAt(i);
            oldPages.put(((Integer) page.getTag()), page);
        }

        this.pageContainer.removeAllViews();

        // 최근 이모티콘.
        View view = oldTabs.get(0);
        // The recent tab and page (key 0) go back first so they stay at index 0; this expects both
        // to exist.
        this.tabGroup.addView(view);

        view = oldPages.get(0);
        this.pageContainer.addView(view);

        oldTabs.remove(0);
        oldPages.remove(0);

        LocalStore localStore = LocalStore.getInstance(this.chatActivity);
        LinkedHashMap<Integer, List<EmoticonItem>> itemsByType = localStore.getEmoticonItemsByType();
        ConcurrentHashMap<Integer, Emoticon> emoticonsWithImages = localStore.getEmoticonsWithImages();
        String imgSize;
        for (int type : itemsByType.keySet()) {
            // Types already shown reuse their tab and page views, which keeps each pager's
            // position and adapter; new types are built through addTab, which appends to both
            // containers.
            View oldTab = oldTabs.get(type, null);

            if (oldTab == null) {
                String activeImg = null;
                String inactiveImg = null;
                Emoticon emoticon = emoticonsWithImages.get(type);
                if (emoticon != null) {
                    activeImg = emoticon.getBaseImgCode();
                    inactiveImg = emoticon.getSelectImgCode();
                }

                List<EmoticonItem> items = itemsByType.get(type);
                if (items == null || items.size() <= 0) {
                    imgSize = "D";
                } else {
                    EmoticonItem item = items.get(0);
                    imgSize = item.getImageSize();
                }

                this.addTab(type, imgSize, activeImg, inactiveImg, items);
            } else {
                this.tabGroup.addView(oldTab);
                this.pageContainer.addView(oldPages.get(type));
            }

            // Removing each type that is still present leaves in oldTabs only the types the store
            // no longer has.
            oldTabs.remove(type);
            oldPages.remove(type);
        }

        // For each dropped type, its items are removed from the recent list, and if its tab was
        // the selected one, the first tab becomes selected instead.
        for (int i = 0; i < oldTabs.size(); i++) {
            View oldTab = oldTabs.valueAt(i);
            mainAdapter.removeItemsOfType(oldTab.getId());

            if (oldTab.isSelected()) {
                this.updateSelectedTab();
            }
        }

        // Scrolls the strip to columnWidth times the selected tab's index, without counting the
        // tab margins.
        for (int i = 0; i < this.tabGroup.getChildCount(); i++) {
            View child = this.tabGroup.getChildAt(i);
            if (child.isSelected()) {
                this.tabScrollView.scrollTo(this.columnWidth * i, 0);
                break;
            }
        }
    }

    /**
     * Builds one dot per page, using each dot's index as its id and marking selectedIndex; dots
     * are squares of the indicator size spaced by half of it, so a size of 8 gives every dot but
     * the first a left margin of 4.
     */
    private void setupIndicators(PageIndicatorLayout indicatorLayout, int count, int selectedIndex) {
        indicatorLayout.removeAllViews();

        int indicatorSize = this.chatActivity.getResources().getDimensionPixelOffset(R.dimen.emoticon_indicator_size);
        int indicatorPadding = indicatorSize >> 1;

        for (int i = 0; i < count; i++) {
            View view = new View(this.chatActivity);
            view.setId(i);
            view.setSelected(i == selectedIndex);
            view.setBackgroundResource(R.drawable.emoticon_main_icon_indicator);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            if (i != 0) {
                params.leftMargin = indicatorPadding;
            }
            indicatorLayout.addView(view, params);
        }
    }

    /**
     * Rebuilds the dots with the first one marked.
     */
    private void refreshIndicators(PageIndicatorLayout indicatorLayout, int count) {
        this.setupIndicators(indicatorLayout, count, 0);
    }

    /**
     * Creates a tab button and a page for one type and appends both. The button id and the page
     * tag both equal the type, which is how onCheckedChanged, rebuildTabs and updateSelectedTab
     * pair a tab with its page.
     */
    private void addTab(int type, String imgSize, String inactiveIcon, String activeIcon, List<EmoticonItem> items) {
        ImageView tabButton = new ImageView(this.chatActivity);
        tabButton.setId(type);
        if (type == 0) {
            tabButton.setImageResource(R.drawable.main_ico_recent_green_n);
        } else {
            // The tag holds the two icon codes joined by "/", and the tab starts with the first
            // one, its unchecked look.
            tabButton.setTag(String.format("%s%s%s", inactiveIcon, "/", activeIcon));
            this.utility.loadIcon(tabButton, inactiveIcon);
        }

        int padding = this.chatActivity.getResources().getDimensionPixelOffset(R.dimen.item_emoticon_tab_padding);
        tabButton.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.columnWidth, this.columnWidth);
        // Each tab is a square of columnWidth with a left margin of twice the padding.
        params.leftMargin = padding << 1;
        this.tabGroup.addView(tabButton, params);

        View page = View.inflate(this.chatActivity, R.layout.layout_image_pager, null);
        page.setTag(type);

        EmoticonPagerAdapter adapter = new EmoticonPagerAdapter(imgSize, items);
        // Only the recent page's adapter is kept, as mainAdapter.
        if (type == 0) {
            this.mainAdapter = adapter;
        }

        final PageIndicatorLayout indicatorLayout = page.findViewById(R.id.page_indicator);
        int pageCount = adapter.getPageCount();
        this.setupIndicators(indicatorLayout, pageCount, 0);

        NonScrollViewPager pagerView = page.findViewById(R.id.pager);
        pagerView.setAdapter(adapter);
        // Starting at pageCount * 1000 within Integer.MAX_VALUE positions allows swiping both
        // ways; with 3 pages the start is 3000, which maps to page 0, and with no pages the start
        // is 0.
        pagerView.setCurrentItem(pageCount * 1000);
        pagerView.setPagingEnabled(pageCount >= 2);
        pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int i) {
            }

            @Override
            public final void onPageScrolled(int position, float f, int i) {
            }

            @Override
            public final void onPageSelected(int i) {
                // The page count is read when a page is selected, since the recent list can grow
                // or shrink after this listener is set.
                int pageCount = adapter.getPageCount();
                if (pageCount == 0) {
                    return;
                }
                // For example, position 3004 with 3 pages marks dot 1.
                int position = i % pageCount;
                for (int j = 0, n = indicatorLayout.getChildCount(); j < n; j++) {
                    View child = indicatorLayout.getChildAt(j);
                    child.setSelected(j == position);
                }
            }
        });

        this.pageContainer.addView(page);
        // Pages start hidden until their tab is selected.
        page.setVisibility(View.GONE);
    }

    /**
     * Selects the first tab and shows the first page when its tag equals that tab's id; other
     * pages keep their visibility.
     */
    private void updateSelectedTab() {
        if (this.pageContainer.getChildCount() > 0 && this.tabGroup.getChildCount() > 0) {
            View child = this.pageContainer.getChildAt(0);
            ImageView button = (ImageView) this.tabGroup.getChildAt(0);
            button.setSelected(true);

            boolean selected = false;
            if (child.getTag() != null && (Integer) child.getTag() == button.getId()) {
                selected = true;
            }
            child.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Feeds one type's items to a wrapping ViewPager, splitting them into pages of getItemsPerPage
     * items, each shown as a GridView. For the recent tab, the list it holds is the one that
     * insertions, trimming, sorting and removals change.
     */
    public class EmoticonPagerAdapter extends PagerAdapter {

        private List<EmoticonItem> items;

        /**
         * Orders newest first: a larger use date sorts before a smaller one, and equal dates
         * compare as 0.
         */
        private Comparator<EmoticonItem> useDateComparator = new Comparator<EmoticonItem>() {
            @Override
            public final int compare(EmoticonItem o1, EmoticonItem o2) {
                if (o1.getUseDate() == o2.getUseDate()) {
                    return 0;
                }
                return o1.getUseDate() > o2.getUseDate() ? -1 : 1;
            }
        };

        private String imageSize;
        int columnCount;
        /**
         * pageSize caches the number of items per page; 0 means not yet computed, and
         * calculateLayout resets it to 0.
         */
        private int pageSize;
        private int itemWidth;
        private int rowHeight;
        private int gridPadding;
        /**
         * pageViews maps a pager position to its live page view; instantiateItem and destroyItem
         * keep it current, so notifyDataSetChanged can rebind just the pages that exist.
         */
        SparseArray<ViewGroup> pageViews;

        public EmoticonPagerAdapter(String imgSize, List<EmoticonItem> items) {
            this.pageViews = new SparseArray<>();
            this.imageSize = imgSize;
            this.items = items;

            this.calculateLayout();
        }

        @Override
        public final int getCount() {
            // The count is effectively endless; the real page is always the position modulo
            // getPageCount.
            return Integer.MAX_VALUE;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            ViewGroup parentView = (ViewGroup) View.inflate(chatActivity, R.layout.layout_image_page, null);
            GridView gridView = parentView.findViewById(R.id.emoticon_grid);
            gridView.setNumColumns(GridView.AUTO_FIT);
            gridView.setHorizontalSpacing(gridSpacing);
            // gridPadding centres the rows vertically; it is set as a side effect of
            // getItemsPerPage and stays 0 until that has run.
            gridView.setPadding(gridSpacing, gridPadding, gridSpacing, gridPadding);
            gridView.setColumnWidth(itemWidth);

            gridView.setVerticalScrollBarEnabled(false);

            List<EmoticonItem> pageItems = this.getPageItems(position);
            // The page size is passed as the delete-cell position, so in default grids the cell
            // after the last item slot becomes the delete button.
            EmoticonGridViewAdapter adapter = new EmoticonGridViewAdapter(imageSize, pageItems, rowHeight, pageSize);
            gridView.setAdapter(adapter);

            // From API 24 on, clicks come through the grid's item listener; below it, getView
            // attaches a click listener to each cell. Both paths reach onEmoticonClick, which
            // reads the item from the cell's tag.
            if (Build.VERSION.SDK_INT >= 24) {
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        EmoticonPopupWindow.this.onEmoticonClick(view);
                    }
                });
            }

            // The empty message shows only when this page got no items.
            parentView.findViewById(R.id.empty_message).setVisibility(pageItems.size() >= 1 ? View.GONE : View.VISIBLE);

            container.addView(parentView);

            this.pageViews.put(position, parentView);

            return parentView;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            this.pageViews.remove(position);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final void notifyDataSetChanged() {
            // Each live page gets recomputed items, delete-cell position and row height before the
            // base notification; with no pages, the grids keep their old items and only the
            // TextView child, the empty message, is shown.
            for (int i = 0; i < this.pageViews.size(); i++) {
                int position = this.pageViews.keyAt(i);
                ViewGroup pageView = this.pageViews.get(position);

                for (int j = 0; j < pageView.getChildCount(); j++) {
                    View child = pageView.getChildAt(j);

                    int pageCount = this.getPageCount();
                    if (child instanceof GridView) {
                        GridView gridView = (GridView) child;
                        gridView.setColumnWidth(this.itemWidth);

                        EmoticonGridViewAdapter gridAdapter = (EmoticonGridViewAdapter) gridView.getAdapter();
                        if (pageCount > 0) {
                            List<EmoticonItem> pageItems = this.getPageItems(position);
                            gridAdapter.setItems(pageItems);
                            gridAdapter.setTrickPosition(this.getItemsPerPage());
                            gridAdapter.setItemHeight(this.rowHeight);
                            gridAdapter.notifyDataSetChanged();
                        }
                    } else if (child instanceof TextView) {
                        child.setVisibility(pageCount > 0 ? View.GONE : View.VISIBLE);
                    }
                }
            }

            super.notifyDataSetChanged();
        }

        private EmoticonPopupWindow getWindow() {
            return EmoticonPopupWindow.this;
        }

        /**
         * Uses ceiling division of the items by the page size; for example, 20 items at 17 per
         * page give 1 + 1 = 2 pages. An empty list or a zero page size gives 0.
         */
        final int getPageCount() {
            if (this.items == null || this.items.size() == 0) {
                return 0;
            }

            int itemsPerPage = getItemsPerPage();
            if (itemsPerPage == 0) {
                return 0;
            }

            int itemCount = this.items.size();
            int pageCount = itemCount / itemsPerPage + (itemCount % itemsPerPage > 0 ? 1 : 0);

            return pageCount;
        }

        /**
         * The value is computed once per layout. The height left after the search view and the
         * border line is divided into whole rows, and the leftover is split into top and bottom
         * padding. For example, height 600, search 100 and border 2 leave 498; a default portrait
         * row is 498 / 3 = 166, giving 3 rows, padding 0 and 18 cells, one of them the delete
         * cell.
         */
        private int getItemsPerPage() {
            if (this.pageSize != 0) {
                return this.pageSize;
            }

            EmoticonPopupWindow window = EmoticonPopupWindow.this;

            int searchViewHeight = window.chatActivity.getResources().getDimensionPixelSize(R.dimen.search_view_height);
            int borderHeight = window.chatActivity.getResources().getDimensionPixelSize(R.dimen.line_height);

            int availableHeight = window.popupHeight - searchViewHeight - borderHeight;

            int rowCount = availableHeight / this.rowHeight;
            this.gridPadding = (availableHeight - this.rowHeight * rowCount) / 2;
            this.pageSize = rowCount * this.columnCount;

            // 기본 이모티콘은 마지막 칸을 지우기 버튼으로 사용.
            if (isDefaultType(this.imageSize)) {
                this.pageSize--;
            }

            return this.pageSize;
        }

        private List<EmoticonItem> getPageItems(int position) {
            int pageCount = getPageCount();
            if (pageCount == 0) {
                return new ArrayList<>();
            }

            // The page index times the page size gives the start, and the end is clamped to the
            // list size; with 20 items at 17 per page, page 1 covers 17 up to 20, so 3 items.
            // subList returns a view backed by items.
            int pageOffset = (position % pageCount) * getItemsPerPage();
            int nextPageOffset = pageOffset + getItemsPerPage();
            if (nextPageOffset > this.items.size() - 1) {
                nextPageOffset = this.items.size();
            }

            return this.items.subList(pageOffset, nextPageOffset);
        }

        /**
         * Columns and rows are fixed per size and orientation: default grids use 6×3 in portrait
         * and 12×2 in landscape, others 4×2 and 7×1. Cell width divides the screen width after one
         * gap per column plus one; for example, 1080 px with 12 px gaps and 6 columns gives (1080
         * - 84) / 6 = 166.
         */
        private void calculateLayout() {
            EmoticonPopupWindow window = EmoticonPopupWindow.this;
            boolean portrait = window.chatActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (isDefaultType(this.imageSize)) {
                this.columnCount = portrait ? 6 : 12;
            } else {
                this.columnCount = portrait ? 4 : 7;
            }

            DisplayMetrics displayMetrics = window.chatActivity.getApplicationContext().getResources().getDisplayMetrics();
            int availableWidth = displayMetrics.widthPixels - window.gridSpacing * (this.columnCount + 1);
            this.itemWidth = availableWidth / this.columnCount;

            int searchViewHeight = window.chatActivity.getResources().getDimensionPixelSize(R.dimen.search_view_height);
            int borderHeight = window.chatActivity.getResources().getDimensionPixelSize(R.dimen.line_height);
            int availableHeight = window.popupHeight - searchViewHeight - borderHeight;

            int rows;
            if (isDefaultType(this.imageSize)) {
                rows = portrait ? 3 : 2;
            } else {
                rows = portrait ? 2 : 1;
            }
            this.rowHeight = availableHeight / rows;
            // Resetting the cached page size makes getItemsPerPage recompute it from the new row
            // height.
            this.pageSize = 0;
        }

        /**
         * Removes every item of the given type, walking backwards so removals do not shift indices
         * not yet visited. If anything went, the recent page's dots, position (back to the first
         * page) and paging flag are refreshed through mainAdapter.
         */
        private void removeItemsOfType(int type) {
            if (this.items == null) {
                return;
            }

            boolean hasRemovedItem = false;
            for (int i = this.items.size() - 1; i >= 0; i--) {
                EmoticonItem emoticonItem = this.items.get(i);
                if (emoticonItem.getType() == type) {
                    this.items.remove(emoticonItem);
                    hasRemovedItem = true;
                }
            }

            if (hasRemovedItem) {
                EmoticonPopupWindow window = this.getWindow();

                for (int i = 0; i < window.pageContainer.getChildCount(); i++) {
                    View child = window.pageContainer.getChildAt(i);

                    if (child.getTag() != null && (Integer) child.getTag() == 0) {
                        PageIndicatorLayout indicatorLayout = child.findViewById(R.id.page_indicator);
                        int pageCount = window.mainAdapter.getPageCount();
                        window.refreshIndicators(indicatorLayout, pageCount);

                        NonScrollViewPager pagerView = child.findViewById(R.id.pager);
                        pagerView.setCurrentItem(pageCount * 1000);
                        pagerView.setPagingEnabled(pageCount >= 2);
                        break;
                    }
                }

                window.mainAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Linear search by exact code; returns null for a missing or empty list or when no code
         * matches.
         */
        private EmoticonItem findItemByCode(String code) {
            if (this.items == null || this.items.size() < 1) {
                return null;
            }

            for (EmoticonItem item : this.items) {
                if (code.equals(item.getCode())) {
                    return item;
                }
            }

            return null;
        }

        private void trimRecentItems() {
            if (this.items == null) {
                return;
            }

            // Drops the entry at index 15 when there are 16 or more; only one entry is removed per
            // call.
            if (this.items.size() >= 16) {
                this.items.remove(15);
            }
        }

        /**
         * Adds at the front, then refreshes the page taken as child 0 of the page container, which
         * is the recent page; its adapter is read back from the pager.
         */
        private void insertRecentItem(EmoticonItem item) {
            if (this.items == null) {
                return;
            }
            this.items.add(0, item);

            EmoticonPopupWindow window = this.getWindow();
            View pageLayout = window.pageContainer.getChildAt(0);
            NonScrollViewPager pagerView = pageLayout.findViewById(R.id.pager);

            EmoticonPagerAdapter adapter = (EmoticonPagerAdapter) pagerView.getAdapter();
            int pageCount = adapter.getPageCount();

            // Paging is enabled from two pages on, and the dots keep the current position mapped
            // modulo the new page count.
            pagerView.setPagingEnabled(pageCount > 1);
            if (pageCount > 0) {
                PageIndicatorLayout indicatorLayout = pageLayout.findViewById(R.id.page_indicator);
                int selectedIndex = pagerView.getCurrentItem() % pageCount;
                window.setupIndicators(indicatorLayout, pageCount, selectedIndex);
            }

            this.notifyDataSetChanged();
        }

        private void sortByUseDate() {
            if (this.items == null) {
                return;
            }

            Collections.sort(this.items, this.useDateComparator);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Binds one page's items to ImageView cells of a fixed row height. In default-size grids the
     * count is the delete-cell position plus one: positions past the items get a shared
     * TrickEmoticonItem drawn empty, and the delete cell has a null item and shows the back icon.
     */
    private class EmoticonGridViewAdapter extends BaseAdapter {
        private String imageSize;
        private List<EmoticonItem> items;
        private int itemHeight;
        private int trickPosition;

        private TrickEmoticonItem trickItem;

        public EmoticonGridViewAdapter(String imgSize, List<EmoticonItem> items, int itemHeight, int trickPosition) {
            this.imageSize = imgSize;
            this.items = items;
            this.itemHeight = itemHeight;
            this.trickPosition = trickPosition;
        }

        public final void setItemHeight(int height) {
            this.itemHeight = height;
        }

        public final void setTrickPosition(int trickPosition) {
            this.trickPosition = trickPosition;
        }

        public final void setItems(List<EmoticonItem> items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            if (isDefaultType(this.imageSize)) {
                // For example, a delete-cell position of 17 gives 18 cells, whether the page holds
                // 17 items or 3.
                return this.trickPosition + 1;
            }

            return this.items.size();
        }

        @Override
        public final Object getItem(int position) {
            // The null here is what onEmoticonClick turns into a delete key press.
            if (position == this.trickPosition) {
                return null;
            }

            // One placeholder object is shared by all empty cells, and clicks on it are ignored.
            if (position >= this.items.size()) {
                if (this.trickItem == null) {
                    this.trickItem = new TrickEmoticonItem();
                }

                return this.trickItem;
            }

            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return 0L;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused through convertView, so the click listener for older API levels is
            // added only once, when the cell is created.
            ImageView imageView = (ImageView) convertView;

            final EmoticonPopupWindow window = EmoticonPopupWindow.this;
            if (imageView == null) {
                imageView = new ImageView(window.chatActivity);
                int padding = window.chatActivity.getResources().getDimensionPixelOffset(R.dimen.popup_item_emoticon_padding);
                imageView.setPadding(padding, 0, padding, 0);

                if (Build.VERSION.SDK_INT < 24) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EmoticonPopupWindow.this.onEmoticonClick(view);
                        }
                    });
                }
            }

            // The row height is applied on every bind, since setItemHeight can change it after a
            // layout update.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.itemHeight));

            // The previous tag is read before the new item is stored, so large cells can skip
            // reloading when the same code is bound again.
            EmoticonItem dataTag = (EmoticonItem) imageView.getTag();
            EmoticonItem item = (EmoticonItem) this.getItem(position);
            imageView.setTag(item);

            if (isDefaultType(this.imageSize)) {
                if (item == null) {
                    imageView.setImageResource(R.drawable.mail_writer_btn_icon_emoticon_back);
                } else if (!(item instanceof TrickEmoticonItem)) {
                    String emoticonCodeLowerCase = item.getCode().toLowerCase();
                    // getIdentifier looks for a drawable named by the lowercased code and returns
                    // 0 when none exists.
                    int resId = window.chatActivity.getResources().getIdentifier(emoticonCodeLowerCase, "drawable", window.chatActivity.getPackageName());
                    imageView.setImageResource(resId);
                } else {
                    imageView.setImageDrawable(null);
                }
            } else {
                if (dataTag != null && dataTag.getCode().equals(item.getCode())) {
                    return imageView;
                }

                if (item instanceof TrickEmoticonItem) {
                    return imageView;
                }

                // Basic types use bundled drawables with an "l_" prefix; the others are loaded by
                // the utility at size "m".
                if (Emoticon.isBasicEmoticon(item.getType())) {
                    String resName = String.format("l_%s", item.getCode().toLowerCase());
                    int resId = window.chatActivity.getResources().getIdentifier(resName, "drawable", window.chatActivity.getPackageName());
                    imageView.setImageResource(resId);
                } else {
                    window.utility.loadEmoticon(imageView, "m", item.getCode());
                }
            }

            return imageView;
        }
    }

    private void onEmoticonClick(View view) {
        EmoticonItem item = (EmoticonItem) view.getTag();
        if (item == null) {
            // Dispatches a soft-keyboard DEL key down to the edit text, so the delete cell removes
            // text as the keyboard's delete key does.
            KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            this.inputEditText.dispatchKeyEvent(event);
        } else if (item instanceof TrickEmoticonItem) {
            return;
        } else {
            if (isDefaultType(item.getImageSize())) {
                // The token stays in the text as "#EMOJI" plus the code plus ";", so code abc
                // becomes "#EMOJIabc;".
                String code = String.format("#EMOJI%s;", item.getCode());

                int cursorPosition = this.inputEditText.getSelectionStart();
                Editable editable = this.inputEditText.getText();
                editable.insert(cursorPosition, code);

                int id = this.chatActivity.getResources().getIdentifier(item.getCode().toLowerCase(), "drawable", this.chatActivity.getPackageName());
                if (id > 0) {
                    Drawable drawable = ContextCompat.getDrawable(this.chatActivity, id);
                    if (drawable != null) {
                        // The image size is the input line height minus the top and bottom
                        // padding, so the emoji fits inside one text line.
                        int size = this.inputEditText.getInputLineHeight() - this.inputEditText.getPaddingTop() - this.inputEditText.getPaddingBottom();
                        drawable.setBounds(0, 0, size, size);

                        // The span covers just the inserted token, from the cursor to the cursor
                        // plus the token length; because setText replaces the content, the cursor
                        // is then placed right after the token.
                        SpannableStringBuilder string = new SpannableStringBuilder(this.inputEditText.getText());
                        string.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), cursorPosition, cursorPosition + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        this.inputEditText.setText(string);
                        this.inputEditText.setSelection(cursorPosition + code.length());
                    }

                    // Clicks inside the recent tab do not reorder it, and the recent list is
                    // updated only when a drawable for the code exists.
                    if (this.getSelectedTabIndex() != 0) {
                        this.addRecentEmoticon(item);
                    }
                }
            } else {
                // Large emoticons only open the preview: the container keeps the item as its tag,
                // the view is reset and cleared, and the confirm view is enabled.
                this.previewContainer.setVisibility(View.VISIBLE);
                this.previewContainer.setTag(item);
                this.previewView.reset();

                String emoticonCodeLowerCase = item.getCode().toLowerCase();
                String resName = String.format("l_%s", emoticonCodeLowerCase);
                int resId = this.chatActivity.getResources().getIdentifier(resName, "drawable", this.chatActivity.getPackageName());
                this.previewView.setImageResource(0);

                Message msg = new Message();
                // A bundled "l_" drawable is sent as an Integer resource id; otherwise a String
                // path built from the "l" emoticon folder and the code is sent, and the handler
                // branches on that type.
                if (resId > 0) {
                    msg.obj = resId;
                } else {
                    String emoticonUrl = EmoticonUtility.getEmoticonPath(EmoticonPopupWindow.this.chatActivity, "l") + "/" + item.getCode();
                    msg.obj = emoticonUrl;
                }

                this.handler.sendMessage(msg);
                this.confirmView.setEnabled(true);
            }
        }
    }

    /**
     * An image size of "D", in any letter case, marks default small emoticons; null gives false.
     */
    private static boolean isDefaultType(String imageSize) {
        return "D".equalsIgnoreCase(imageSize);
    }

    /**
     * Bound to the looper of the thread that builds the popup, the handler loads the GIF from a
     * path or a resource id according to the type of the message object, then starts the scale-in
     * animation.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.obj instanceof String) {
                String url = (String) msg.obj;
                previewView.setGifPath(url);
            } else if (msg.obj instanceof Integer) {
                int resId = (Integer) msg.obj;
                previewView.setGifResource(resId);
            }

            Animation animation = AnimationUtils.loadAnimation(chatActivity, R.anim.scale_in);
            previewView.startAnimation(animation);
        }
    };
}
