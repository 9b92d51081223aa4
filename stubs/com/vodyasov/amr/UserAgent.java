package com.vodyasov.amr;

/**
 * Stand-in for the audio stream metadata reader's user agents: the User-Agent header
 * AudiostreamMetadataManager sends.
 */
public enum UserAgent {
    WINDOWS_MEDIA_PLAYER("Windows-Media-Player/12.0");

    final String value;

    UserAgent(String value) {
        this.value = value;
    }
}
