/*
 * Dialog click handler that forwards the chosen item index to ChatView.handleMenuItemSelected,
 * together with the item list and view captured when the dialog was built.
 */
package app.chatdialogs;

import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import kr.co.solvemex.messenger.chat.view.ChatView;

public final class ChatViewDialogListener implements DialogInterface.OnClickListener {

    public final ArrayList items;
    public final ChatView chatView;
    public final View v;

    public ChatViewDialogListener(ChatView chatView, ArrayList arrayList, View view) {
        this.chatView = chatView;
        this.items = arrayList;
        this.v = view;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index i is passed through unchanged, so it must line up with positions in items.
        ChatView.handleMenuItemSelected(this.chatView, this.items, this.v, i);
    }
}
