/*
 * Lazily builds one process-wide Volley ImageLoader on the first call and returns that same
 * instance afterwards. Its request queue and byte-sized bitmap cache live in static fields.
 */
package kr.co.solvemex.messenger.networks;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class SolvemexVolley {

    private static ImageLoader imageLoader;
    private static RequestQueue requestQueue;

    public static ImageLoader getImageLoader(Context context)
    {
        if(imageLoader == null)
        {
            VolleyLog.DEBUG = true;
            // The application context keeps the static queue from holding on to the calling
            // Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            // The cache budget is one eighth of the app's memory class, converted to bytes. A
            // memory class of 256 gives 256*1024*1024/8 = 33,554,432 bytes.
            int maxMemory = 1024 * 1024 * ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 8;
            imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(maxMemory));
        }
        return imageLoader;
    }
}
