package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the audio stream metadata reader: start() opens the stream over HTTP with
 * "Icy-MetaData: 1" and the chosen user agent on a background thread, hands the ICY headers
 * (icy-name, icy-description, icy-br, icy-genre, icy-url) to the listener, then reads the
 * metadata block after every icy-metaint bytes and hands on each StreamTitle, until stop().
 */
public class AudiostreamMetadataManager {
    private static final String TAG = "AudiostreamMetadata";
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");
    private static AudiostreamMetadataManager instance;

    private Uri uri;
    private OnNewMetadataListener listener;
    private UserAgent userAgent = UserAgent.WINDOWS_MEDIA_PLAYER;
    private Reader reader;

    public static synchronized AudiostreamMetadataManager getInstance() {
        if (instance == null) {
            instance = new AudiostreamMetadataManager();
        }
        return instance;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public synchronized void start() {
        stop();
        reader = new Reader(uri.toString(), userAgent.value, listener);
        reader.start();
    }

    public synchronized void stop() {
        if (reader != null) {
            reader.cancel();
            reader = null;
        }
    }

    private class Reader extends Thread {
        private final String stringUri, agent;
        private final OnNewMetadataListener listener;
        private volatile boolean stopped;
        private volatile HttpURLConnection connection;

        Reader(String stringUri, String agent, OnNewMetadataListener listener) {
            this.stringUri = stringUri;
            this.agent = agent;
            this.listener = listener;
        }

        void cancel() {
            stopped = true;
            interrupt();
            if (connection != null) connection.disconnect();
        }

        @Override
        public void run() {
            try {
                connection = (HttpURLConnection) new URL(stringUri).openConnection();
                connection.setRequestProperty("Icy-MetaData", "1");
                connection.setRequestProperty("User-Agent", agent);
                final Map<String, List<String>> headers = connection.getHeaderFields();
                post(() -> listener.onNewHeaders(stringUri, header(headers, "icy-name"), header(headers, "icy-description"),
                        header(headers, "icy-br"), header(headers, "icy-genre"), header(headers, "icy-url")));
                int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
                if (metaInt <= 0) return;
                DataInputStream in = new DataInputStream(connection.getInputStream());
                byte[] audio = new byte[metaInt];
                while (!stopped) {
                    in.readFully(audio);
                    byte[] meta = new byte[in.readUnsignedByte() * 16];
                    in.readFully(meta);
                    Matcher matcher = STREAM_TITLE.matcher(new String(meta, StandardCharsets.UTF_8));
                    if (matcher.find()) {
                        final String title = matcher.group(1);
                        post(() -> listener.onNewStreamTitle(stringUri, title));
                    }
                }
            } catch (IOException e) {
                if (!stopped) Log.e(TAG, "reading " + stringUri + ": " + e);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }

        /** Runs on the main thread unless stop() came first. */
        private void post(final Runnable call) {
            if (listener == null) return;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!stopped) call.run();
            });
        }
    }

    private static List<String> header(Map<String, List<String>> headers, String name) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) values.addAll(entry.getValue());
        }
        return values;
    }
}
