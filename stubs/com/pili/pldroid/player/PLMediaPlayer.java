// Stand-in for the PLDroid player's PLMediaPlayer, which no registry serves. There is no decoder
// here, so it shows no frames and plays no sound. It opens the path (a file, or an http(s) URL
// through the JVM's proxy settings), reports prepared, and while started reads the source through
// to its end, then reports completion. A path it can't open ends in onError with the matching code.
// Every listener is called on the main thread.
package com.pili.pldroid.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Opens only plain file paths, file URIs and http(s) URLs, so an rtmp or other stream URL ends in
 * ERROR_CODE_INVALID_URI here, though the PLDroid player can play such streams. The source is read
 * as fast as it arrives, with no pacing to the media's timeline, so a local file reports
 * completion almost at once, where the PLDroid player finishes only after the media has played
 * through.
 */
public class PLMediaPlayer {
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int ERROR_CODE_INVALID_URI = -2;
    public static final int ERROR_CODE_404_NOT_FOUND = -3;
    public static final int ERROR_CODE_CONNECTION_REFUSED = -4;
    public static final int ERROR_CODE_CONNECTION_TIMEOUT = -5;
    public static final int ERROR_CODE_EMPTY_PLAYLIST = -6;
    public static final int ERROR_CODE_STREAM_DISCONNECTED = -7;
    public static final int ERROR_CODE_IO_ERROR = -8;
    public static final int ERROR_CODE_UNAUTHORIZED = -9;
    public static final int ERROR_CODE_PREPARE_TIMEOUT = -10;
    public static final int ERROR_CODE_READ_FRAME_TIMEOUT = -11;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer player);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer player, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer player, int errorCode);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer player, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(PLMediaPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer player, int width, int height);
    }

    private static final String TAG = "PLMediaPlayer";

    private final Handler main = new Handler(Looper.getMainLooper());
    private AVOptions options = new AVOptions();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private String path;
    private Thread worker;
    private boolean prepared;
    private boolean playing;
    private long contentLength;
    private long bytesRead;
    private long playedMs;
    private long playingSince;

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setDataSource(String path) {
        stop();
        this.path = path;
    }

    public synchronized void prepareAsync() {
        if (worker != null || path == null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                play(Thread.currentThread(), path);
            }
        });
        worker.start();
    }

    public synchronized void start() {
        if (!playing) {
            playing = true;
            playingSince = System.currentTimeMillis();
            notifyAll();
        }
    }

    public synchronized void pause() {
        if (playing) {
            playing = false;
            playedMs += System.currentTimeMillis() - playingSince;
        }
    }

    public synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        prepared = false;
        playing = false;
        contentLength = 0;
        bytesRead = 0;
        playedMs = 0;
        main.removeCallbacksAndMessages(null);
    }

    public synchronized boolean isPlaying() {
        return prepared && playing;
    }

    /**
     * Counts wall-clock time spent started since the last stop or setDataSource, not the decoded
     * media position the PLDroid player reports, so it keeps rising while a network read stalls.
     */
    public synchronized long getCurrentPosition() {
        return playedMs + (playing && prepared ? System.currentTimeMillis() - playingSince : 0);
    }

    /** The share of the source read so far, when its length is known. */
    public synchronized int getBufferPercentage() {
        return contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0;
    }

    private void play(Thread self, String path) {
        InputStream in = null;
        try {
            in = open(path);
            synchronized (this) {
                if (worker != self) {
                    return;
                }
                prepared = true;
            }
            if (options.getInteger(AVOptions.KEY_START_ON_PREPARED, 1) == 1) {
                start();
            }
            post(self, new Runnable() {
                @Override
                public void run() {
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(PLMediaPlayer.this);
                    }
                }
            });
            byte[] buffer = new byte[8192];
            while (true) {
                synchronized (this) {
                    while (worker == self && !playing) {
                        wait();
                    }
                    if (worker != self) {
                        return;
                    }
                }
                int n = in.read(buffer);
                if (n < 0) {
                    break;
                }
                synchronized (this) {
                    bytesRead += n;
                }
            }
            pause();
            post(self, new Runnable() {
                @Override
                public void run() {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(PLMediaPlayer.this);
                    }
                }
            });
        } catch (InterruptedException e) {
            // stopped
        } catch (IOException e) {
            final int code = errorCode(e, isPrepared());
            Log.w(TAG, "cannot play " + path + ": " + e);
            post(self, new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(PLMediaPlayer.this, code);
                    }
                }
            });
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private InputStream open(String path) throws IOException {
        String scheme;
        try {
            scheme = new URI(path).getScheme();
        } catch (URISyntaxException e) {
            throw new InvalidPathException(path);
        }
        if (scheme == null) {
            return local(new File(path));
        }
        if ("file".equals(scheme)) {
            return local(new File(URI.create(path)));
        }
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            throw new InvalidPathException(path);
        }
        int timeout = options.getInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10000);
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(options.getInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, timeout));
        int status = connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
            throw new UnauthorizedException(path);
        }
        InputStream in = connection.getInputStream();
        synchronized (this) {
            contentLength = connection.getContentLength();
        }
        return in;
    }

    private InputStream local(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        synchronized (this) {
            contentLength = file.length();
        }
        return in;
    }

    private synchronized boolean isPrepared() {
        return prepared;
    }

    // While reading, a timeout is a frame that did not come and any other failure a lost stream.
    private static int errorCode(IOException e, boolean reading) {
        if (reading) {
            return e instanceof SocketTimeoutException ? ERROR_CODE_READ_FRAME_TIMEOUT : ERROR_CODE_STREAM_DISCONNECTED;
        } else if (e instanceof InvalidPathException) {
            return ERROR_CODE_INVALID_URI;
        } else if (e instanceof UnauthorizedException) {
            return ERROR_CODE_UNAUTHORIZED;
        } else if (e instanceof FileNotFoundException) {
            return ERROR_CODE_404_NOT_FOUND;
        } else if (e instanceof ConnectException) {
            return ERROR_CODE_CONNECTION_REFUSED;
        } else if (e instanceof SocketTimeoutException) {
            return ERROR_CODE_CONNECTION_TIMEOUT;
        }
        return ERROR_CODE_IO_ERROR;
    }

    // Delivers a result on the main thread unless the player was stopped or handed another path.
    private void post(final Thread self, final Runnable result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PLMediaPlayer.this) {
                    if (worker != self) {
                        return;
                    }
                }
                result.run();
            }
        });
    }

    private static class InvalidPathException extends IOException {
        InvalidPathException(String path) {
            super("cannot open " + path);
        }
    }

    private static class UnauthorizedException extends IOException {
        UnauthorizedException(String path) {
            super("not authorized for " + path);
        }
    }
}
