/*
 * Holds a title, a list of selectable duration labels and the index of the chosen label. With
 * normal durations the labels come from a string array resource and index 1 starts selected.
 * Otherwise there is a single fixed label, and index 0 is selected.
 */
package kr.co.solvemex.messenger.models;

import android.content.Context;

import java.util.Arrays;

import kr.co.solvemex.messenger.R;

public class FacechatDuration {
    private String title;
    private int selectedIndex;
    String[] items;

    public FacechatDuration(Context context, String title, boolean useNormalDuration) {
        if (useNormalDuration) {
            items = context.getResources().getStringArray(R.array.facechat_durations);
        } else {
            items = new String[1];
            Arrays.fill(items, context.getString(R.string.facechat_stp_duration));
        }
        selectedIndex = useNormalDuration ? 1 : 0;
        setTitle(title);
    }

    public String[] getItems() {
        return items;
    }

    /**
     * Maps 1 to 60, 2 to 120, 3 to 180, 4 to 360 and 5 to 720; index 0 and any other index give
     * 30. The single-label form therefore always yields 30.
     */
    public int getSelectedDuration() {
        int selectedDuration;
        switch (selectedIndex) {
            case 1:
                selectedDuration = 60;
                break;
            case 2:
                selectedDuration = 120;
                break;
            case 3:
                selectedDuration = 180;
                break;
            case 4:
                selectedDuration = 360;
                break;
            case 5:
                selectedDuration = 720;
                break;
            default:
                selectedDuration = 30;
                break;
        }
        return selectedDuration;
    }

    public String getSelectedItem() {
        return items[selectedIndex];
    }

    public String getTitle() {
        return title;
    }

    /**
     * Rejects any index outside 0 to items.length - 1 and leaves the selection unchanged; for
     * example, index 2 on a one-label list throws.
     */
    public void select(int index) throws Exception {
        if (index < 0) throw new Exception();
        if (items.length <= index) throw new Exception();
        selectedIndex = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
