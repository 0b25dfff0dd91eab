/*
 * Shows the given values on a NumberPicker wheel inside an AlertDialog and reports the result
 * through NumberPickerResultListener. Construction only stores the activity, the values and the
 * listener; show() builds and opens the dialog. The listener gets onValueSelected from OK, and
 * cancel() from the cancel button, back, an outside tap or an empty list.
 */
package kr.co.solvemex.messenger;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import kr.co.solvemex.messenger.activities.BaseActivity;

/**
 * Dialog with a wheel over the given values. OK hands the shown value to the listener; cancel,
 * back or a tap outside calls cancel().
 */
public class NumberPickerPopup {

    public interface NumberPickerResultListener {
        void onValueSelected(String value);

        void cancel();
    }

    private final BaseActivity activity;
    private final ArrayList<String> values;
    private final NumberPickerResultListener listener;

    public NumberPickerPopup(BaseActivity activity, ArrayList<String> values, NumberPickerResultListener listener) {
        this.activity = activity;
        this.values = values;
        this.listener = listener;
    }

    public void show() {
        // An empty list has nothing to pick from.
        if (values == null || values.isEmpty()) {
            listener.cancel();
            return;
        }
        final NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        // The wheel's range is 0 to size-1 and each index shows the value at that position. Three
        // values give 0–2, so getValue() indexes straight into values.
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        // With wrapping off, the wheel stops at the first and last value.
        picker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's edit field from taking focus, so values are
        // chosen only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // values is read when OK is clicked, so the shown index must still exist
                        // in the list at that moment.
                        listener.onValueSelected(values.get(picker.getValue()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling rather than dismissing sends the cancel button through the
                        // same OnCancelListener as back and outside taps.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.cancel();
                    }
                })
                .show();
    }
}
