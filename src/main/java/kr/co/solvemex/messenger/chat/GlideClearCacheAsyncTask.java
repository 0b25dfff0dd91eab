/*
 * Clears Glide's disk cache on a background thread, because clearDiskCache may not run on the main
 * thread; the context it uses is a ChatActivity.
 */
package kr.co.solvemex.messenger.chat;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

import kr.co.solvemex.messenger.activities.ChatActivity;

public class GlideClearCacheAsyncTask extends AsyncTask<Void, Void, Void> {
    private Context context;

    public GlideClearCacheAsyncTask(ChatActivity context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {

        Glide.get(context).clearDiskCache();
        return null;
}

}
