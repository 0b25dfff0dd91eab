/*
 * Builds a TextView that shows the given text in the chat-action color at size 17 sp, limited to
 * two lines.
 */
package kr.co.solvemex.messenger.utils;

import android.content.Context;
import android.widget.TextView;

import kr.co.solvemex.messenger.R;

public class UIFactory {

    public static TextView createTextView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setMaxLines(2);
        tv.setTextColor(context.getResources().getColor(R.color.chat_action));
        tv.setTextSize(17);

        return tv;
    }

}
