/*
 * Runs a 5-second timeout on the main thread once a file URI is seen, and calls the listener
 * unless cancel comes first. The shared singleton keeps one pending task; each new matching URI
 * restarts the countdown.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 没有接到调启的回调定时器
 */
public class CallbackTimer {
    private CallbackTimer() {

    }

    private static class SingletonHolder {
        private static CallbackTimer instance = new CallbackTimer();

        public static CallbackTimer getInstance() {
            return instance;
        }
    }

    public static CallbackTimer getInstance() {
        return SingletonHolder.getInstance();
    }
    /**
     * The handler uses the main looper, so onTimeout always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds true when no timeout is pending. The task checks it so a cancel that comes first
     * suppresses the callback.
     */
    private boolean ready = true;

    private TimeoutListener listener;

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if(!ready){
                if(listener!=null){
                    listener.onTimeout();
                }
            }
        }
    };

    public void onFileUri(String uri) {
        if (!TextUtils.isEmpty(uri) && uri.startsWith("file") && uri.contains("://")) {
            Uri embedURI = Uri.parse(uri);
            if (embedURI != null && embedURI.isHierarchical() && (!TextUtils.isEmpty(embedURI.getHost()) || !TextUtils.isEmpty(embedURI.getPath()))) {
                // The old task is removed first so that repeated URIs do not stack up timeouts.
                handler.removeCallbacks(timeoutTask);
                ready=false;
                handler.postDelayed(timeoutTask,5000);
            }
        }
    }

    public void cancel(){
        ready=true;
        handler.removeCallbacks(timeoutTask);
    }
}
