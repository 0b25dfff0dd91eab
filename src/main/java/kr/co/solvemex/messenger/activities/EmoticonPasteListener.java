/*
 * Handles a paste into the monitoring edit text: the pasted value replaces the range from before
 * to last, each emoticon token found in the value becomes an image span, and the cursor moves to
 * the end of the pasted text.
 */
package kr.co.solvemex.messenger.activities;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import kr.co.solvemex.messenger.custom.MonitoringEditText;
import kr.co.solvemex.messenger.models.MatchInfo;
import kr.co.solvemex.messenger.utils.EmoticonUtility;

class EmoticonPasteListener implements MonitoringEditText.OnPasteListener {
    final ChatActivity activity;

    EmoticonPasteListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    @Override
    public void onPaste(EditText et, String value, int before, int last) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(et.getText());
        spannable.replace(before, last, value);
        for (MatchInfo match : EmoticonUtility.findEmoticons(value)) {
            Drawable drawable;
            // The drawable name is the match text without its first six characters and last
            // character, lowercased; getIdentifier returns 0 for an unknown name, so such tokens
            // stay plain text.
            int resId = this.activity.getResources().getIdentifier(match.text.substring(6, match.text.length() - 1).toLowerCase(), "drawable", this.activity.getPackageName());
            if (resId > 0) {
                drawable = ContextCompat.getDrawable(this.activity, resId);
                if (drawable != null) {
                    // Icons are squares half the field's height.
                    int height = et.getHeight() >> 1;
                    drawable.setBounds(0, 0, height, height);
                    // Match offsets are relative to value, so before is added to place each span
                    // in the whole text.
                    spannable.setSpan(new ImageSpan(drawable, 0), match.start + before, match.end + before, 33);
                }
            }
        }
        et.setText(spannable);
        et.setSelection(value.length() + before);
    }
}
