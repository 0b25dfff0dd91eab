/*
 * Runs HttpUtils.get for the stored URL on a background thread and reports to the listener on the
 * main thread, as success for 2xx and 3xx statuses and as failure otherwise.
 */
package kr.co.solvemex.messenger.utils;

import android.os.AsyncTask;

public class HttpGetTask extends AsyncTask<String, Void, HttpResponse> {
    private String url;
    private HttpGetListener listener;

    public HttpGetTask(String url, HttpGetListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Any exception from the request, not only IOException, is caught and yields null.
     */
    public HttpResponse fetchResponse() {
        HttpResponse result = null;
        try {
            result = HttpUtils.get(this.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public HttpResponse doInBackground(String... strings) {
        return this.fetchResponse();
    }

    @Override
    protected void onPostExecute(HttpResponse obj) {
        if (this.listener == null) {
            return;
        }
        if (obj == null) {
            // A null result from a failed request becomes an empty response with status 0.
            this.listener.onFailure(new HttpResponse());
            return;
        }
        int div;
        try {
            // Integer division gives the status class, e.g. 204 gives 2, 302 gives 3 and 404 gives
            // 4.
            div = obj.getStatusCode() / 100;
        } catch (Exception e) {
            div = 0;
        }
        // 2xx and 3xx status codes count as success
        if (div == 0) {
            this.listener.onFailure(obj);
        } else if (div >= 2 && div <= 3) {
            this.listener.onSuccess(obj);
        } else {
            this.listener.onFailure(obj);
        }
    }

    public interface HttpGetListener {
        void onSuccess(HttpResponse response);

        void onFailure(HttpResponse response);
    }
}
