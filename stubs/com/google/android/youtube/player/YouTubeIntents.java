package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the YouTube player API's intent helper: builds the intent that opens the YouTube
 * app on a video id, with the full-screen and finish-on-end options as extras.
 */
public class YouTubeIntents {
    public static Intent createPlayVideoIntentWithOptions(Context context, String videoId, boolean fullScreen,
                                                          boolean finishOnEnd) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
                .setPackage("com.google.android.youtube")
                .putExtra("force_fullscreen", fullScreen)
                .putExtra("finish_on_end", finishOnEnd);
    }
}
