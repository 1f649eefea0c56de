/*
 * Runs a DatabaseRequest on an AsyncTask. onStarted is sent from onPreExecute, the request's
 * execute runs in doInBackground, and onPostExecute hands the result to deliver before onFinished,
 * so listeners see the finish only after the request has received its result.
 */
package app.label;

import android.os.AsyncTask;

public class RequestTask<T> extends AsyncTask<Void, Void, T> {

    public final DatabaseRequest<T> request;
    public final RequestListener listener;

    public RequestTask(DatabaseRequest<T> request, RequestListener listener) {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public T doInBackground(Void... params) {
        return request.execute();
    }

    @Override
    public void onPostExecute(T t) {
        request.deliver(t);
        // Called after deliver, so a listener that reacts to finished requests runs after the
        // request's own callback has run.
        if(listener != null) listener.onFinished(request);
        super.onPostExecute(t);
    }

    @Override
    public void onPreExecute() {
        if(listener != null) listener.onStarted(request);
        super.onPreExecute();
    }

    public interface RequestListener {

        void onFinished(DatabaseRequest<?> request);
        void onStarted(DatabaseRequest<?> request);
    }
}
