package com.vodyasov.amr;

import java.util.List;

/**
 * Stand-in for the audio stream metadata reader's listener: AudiostreamMetadataManager calls it on
 * the main thread with the stream's ICY headers and with each StreamTitle it reads.
 */
public interface OnNewMetadataListener {
    void onNewStreamTitle(String stringUri, String streamTitle);

    void onNewHeaders(String stringUri, List<String> name, List<String> description, List<String> bitrate,
                      List<String> genre, List<String> url);
}
