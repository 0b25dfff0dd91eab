/*
 * Applies a fetched batch of messages to the chat screen. The chat view's add result and the
 * jump-to-search flag decide where to scroll and which search buttons to enable. It then refreshes
 * the search counter and recomputes whether any non-system message exists. Last, it sends at most
 * one kind of pending shared content: text first, then a single URI, then a list of files.
 */
package kr.co.solvemex.messenger.activities;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.solvemex.android.common.FileUtils;
import kr.co.solvemex.messenger.models.Message;

class MessagesLoadedRunnable implements Runnable {
    final ArrayList fetched;
    final Message[] fetchedArray;
    final boolean jumpToSearch;
    final ChatNotificationListener listener;
    final int offset;

    MessagesLoadedRunnable(ChatNotificationListener ChatNotificationListener, ArrayList arrayList, boolean z, int i, Message[] messageArr) {
        listener = ChatNotificationListener;
        fetched = arrayList;
        jumpToSearch = z;
        offset = i;
        fetchedArray = messageArr;
    }

    @Override
    public final void run() {
        boolean z;
        ChatActivity chatActivity = listener.activity.messageHandler.activity;
        // The search bottom bar is set up only when the view held no messages before this batch.
        if (chatActivity.chatView.messages == null || chatActivity.chatView.messages.size() == 0) {
            chatActivity.configureSearchBottomBar();
        }
        // true when the messages went in front of the list or filled an empty one
        boolean prepended = chatActivity.chatView.addMessages(fetched);
        boolean z2 = jumpToSearch;
        ChatActivity chatActivity2 = listener.activity;
        // Jumping to a search hit wins over the other cases. searchResultSeqs must be non-null
        // and searchIndex in range, or get() throws.
        if (z2) {
            chatActivity2.enableSearchPreBtn();
            chatActivity2.enableSearchNextBtn();
            List searchSeqs = chatActivity2.searchResultSeqs;
            chatActivity2.chatView.scrollTo(chatActivity2.chatView.adapter.positionOf((Long) searchSeqs.get(chatActivity2.searchIndex)));
        } else if (prepended) {
            chatActivity2.enableSearchPreBtn();
            // The scroll target sits past the inserted batch. With offset 3 and 20 fetched
            // messages, the view scrolls to position 23.
            chatActivity2.chatView.scrollTo(offset + fetchedArray.length);
        } else {
            chatActivity2.enableSearchNextBtn();
        }
        if (chatActivity2.searchResultSeqs != null) {
            // The counter counts down from the list size. With 5 result seqs, searchIndex 1 and
            // searchTotalCount 12, it reads 4/12.
            chatActivity2.searchCountText.setText(String.format("%d/%d",
                    chatActivity2.searchResultSeqs.size() - chatActivity2.searchIndex,
                    chatActivity2.searchTotalCount));
        }
        // hasUserMessage stays unchanged while the search layout shows. Otherwise it is true only
        // if some loaded message is not a system message, and false for an empty list.
        if (!ChatActivity.isSearchLayoutVisible(chatActivity2)) {
            if (chatActivity2.chatView.messages == null || chatActivity2.chatView.messages.size() < 1) {
                z = false;
            } else {
                Iterator it = chatActivity2.chatView.messages.iterator();
                z = false;
                while (it.hasNext()) {
                    if (!((Message) it.next()).isSystemMsg()) {
                        z = true;
                    }
                }
            }
            chatActivity2.hasUserMessage = z;
        }
        // Each shared value is cleared after it is sent, so a later run does not send it again.
        // The returns limit each run to one kind of shared content.
        String str = chatActivity2.sharedText;
        if (str != null) {
            chatActivity2.sendTextMessage(str);
            chatActivity2.sharedText = null;
            return;
        }
        String str2 = chatActivity2.sharedUriString;
        if (str2 != null) {
            Uri parse = Uri.parse(str2);
            String filePath = FileUtils.getFilePath(chatActivity2, parse);
            chatActivity2.sharedUriString = null;
            // A resolved path, or any URI whose scheme is not content, is sent as a file path.
            // Only a content URI with no resolvable path is sent as a URI.
            if (filePath != null || !parse.getScheme().equalsIgnoreCase("content")) {
                chatActivity2.filePaths.add(filePath);
                chatActivity2.sendFilePaths();
                return;
            }
            chatActivity2.fileUris.add(parse);
            chatActivity2.sendFileUris();
            return;
        }
        List list = chatActivity2.sharedFileUris;
        if (list != null) {
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                chatActivity2.filePaths.add((String) it2.next());
            }
            chatActivity2.sharedFileUris.clear();
            chatActivity2.sharedFileUris = null;
            chatActivity2.sendFilePaths();
        }
    }
}
