package com.aldatia.util;

import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Wraps HttpPostJSONTask in an AsyncTask so the post runs off the main thread. The progress view
 * is shown before the post and hidden after it.
 */
public class HttpPostJSONAsyncTask extends AsyncTask<String, Void, String> {

    private View progressBar = null;

    private HttpPostJSONTask httpPostJSONTask = null;

    public void setOnPostFinishListener(OnPostFinishListener onPostFinishListener) {
        this.onPostFinishListener = onPostFinishListener;
    }

    public interface OnPostFinishListener {
        void onFinish(String s);
    }

    private OnPostFinishListener onPostFinishListener = null;

    // This is a constructor that allows you to pass in the JSON body
    public HttpPostJSONAsyncTask(Map<String, Object> postData, String token) {
        httpPostJSONTask = new HttpPostJSONTask(postData, token);
    }

    public HttpPostJSONAsyncTask(Map<String, Object> postData, String token, @Nullable View paraprogressBar) {
        httpPostJSONTask = new HttpPostJSONTask(postData, token);
        this.progressBar = paraprogressBar;
    }


    // This is a function that we are overriding from AsyncTask. It takes Strings as parameters because that is what we defined for the parameters of our async task
    @Override
    protected String doInBackground(String... params) {
        // The result may be the body, "error:<code>" for non-200 responses, or null on an
        // exception. The listener receives it unchanged.
        return httpPostJSONTask.startPost(params);
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the main thread, so the listener can touch views.
        super.onPostExecute(s);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (onPostFinishListener != null) {
            onPostFinishListener.onFinish(s);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
