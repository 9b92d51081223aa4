/*
 * Sets up process-wide services when the application starts: it configures push-notification
 * logging, starts the mobile ads SDK, initialises OneSignal with an app id read from string
 * resources, and stores the default shared preferences, an editor for them and the instance itself
 * in companion fields. Code that reads those fields or calls getInstance must run after onCreate,
 * because sInstance is lateinit and the other fields start out null.
 */
package centra.com.bhaiharcharansingh.live_kirtan

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import centra.com.bhaiharcharansingh.R
import centra.com.bhaiharcharansingh.live_kirtan.manager.PlaylistManager
import com.google.android.gms.ads.MobileAds
import com.onesignal.OneSignal

class App : Application() {
    var TAG:String = "App"

    /**
     * Built on first access and then kept for the life of the process, so every screen that
     * reaches it through getInstance or the application context works on the same playlist state.
     */
    val playlistManager: PlaylistManager by lazy {
        PlaylistManager(this)
    }

    companion object {
        @JvmStatic
        fun returnSharedPref(): SharedPreferences? {
            return sharedPreferences
        }

        var sharedPreferences: SharedPreferences? = null

        @JvmStatic
        fun returnEditor(): SharedPreferences.Editor? {
            return editor
        }

        var editor: SharedPreferences.Editor? = null

        var application: App? = null

        private lateinit var sInstance: App

        fun getInstance(): App {
            return sInstance
        }
    }

    override fun onCreate() {
        super.onCreate()
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        MobileAds.initialize(this)

        // OneSignal Initialization
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.oneSignal))
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        editor = sharedPreferences!!.edit()
        application = this
        sInstance = this
    }
}
