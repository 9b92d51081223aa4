/*
 * Serves as the home screen. It shows a three-column grid of category tiles, filters them by a
 * search box, and sends each tap to a list, download, video, player or store screen. Tiles are
 * rebuilt in onResume from the local database plus fixed extra entries. filtering then narrows
 * arrayList into filteredArraylist, and re_check rebinds the grid to that list. While the shared
 * playlist manager reports playback, the screen also shows a rotating now-playing banner. It asks
 * for a store review on set resume counts and manages a notification permission banner on Android
 * 13 and later. A promoted-apps JSON is fetched over HTTP, cached in shared preferences and
 * parsed, and the chosen app's name becomes an extra tile.
 */
package centra.com.bhaiharcharansingh.activities_

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import centra.com.bhaiharcharansingh.GridItemObject
import centra.com.bhaiharcharansingh.R
import centra.com.bhaiharcharansingh.VideosActivity
import centra.com.bhaiharcharansingh.adapters.ReCheckAdapter
import centra.com.bhaiharcharansingh.audioCode.AppDatabase
import centra.com.bhaiharcharansingh.live_kirtan.audio.AudioPlayerActivity
import centra.com.bhaiharcharansingh.audioCode.ListShabads
import centra.com.bhaiharcharansingh.live_kirtan.App
import centra.com.bhaiharcharansingh.live_kirtan.audio.AppConstants
import centra.com.bhaiharcharansingh.live_kirtan.manager.PlaylistManager
import centra.com.bhaiharcharansingh.offlinePlay.Activity.MainActivityDownload
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.devbrackets.android.playlistcore.data.PlaybackState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.messaging.FirebaseMessaging
import ir.beigirad.zigzagview.ZigzagView
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Top-level, so every MainHome instance shares it and other code in the program can read it;
 * parseJsonAndSetFields writes the chosen promoted app's icon value here.
 */
var appIconS: String = ""

class MainHome : AppCompatActivity() {

    var TAG: String = "MainHome"
    /**
     * Every tile built by loadList, in the order produced by convertToSet; filtering reads it but
     * never changes it.
     */
    var arrayList: ArrayList<GridItemObject> = ArrayList()
    /**
     * Tiles currently shown; the grid adapter is built over this same list object, so filtering
     * clears and refills it in place before rebinding.
     */
    var filteredArraylist: ArrayList<GridItemObject> = ArrayList()
    var arrayListY: ArrayList<GridItemObject> = ArrayList()
    var arrayListX: ArrayList<String> = ArrayList()
    /**
     * Last text read from the search box; when the box has no text, every tile matches.
     */
    var searchText: String = ""
    var blur: ImageView? = null
    var checkAdapter: Boolean? = null
    var myDataBase: AppDatabase? = null
    var searchEditTextMain: EditText? = null
    var isPlayingLayout: ZigzagView? = null
    var playing: TextView? = null
    /**
     * Built by blurRotate and attached to blur by playerHideVisi, so blurRotate must run first or
     * blur receives a null animation.
     */
    var roundAnimation: Animation? = null
    private var playlistManager: PlaylistManager? = null
    var sharedPreferences: SharedPreferences? = null
    /**
     * Taken once in inits and reused for every preference write in this class, each committed with
     * apply, which saves in the background.
     */
    var editor: SharedPreferences.Editor? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    /**
     * Registered only on Android 13 and later, through setupPermissionForNewPhones;
     * checkPermissionNotification reads it, so calling that method before registration throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    lateinit var mAdView: AdView
    /**
     * Lazy because the system service can only be fetched once the activity has a context, which
     * it lacks while fields are being initialised.
     */
    private val notificationManager by lazy {
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    /**
     * These three hold the promoted app last chosen by parseJsonAndSetFields; appNameS also
     * becomes a tile name and a tap target in re_check.
     */
    var appPackage = ""
    var appNameS = ""
    var appDescriptionS = ""
    /**
     * Resume counter read from and written back to the appOpenedTimes preference in onResume.
     */
    var opens = 1

    /**
     * Wires views, search, ads, the promoted-apps fetch and the notification banner; the grid gets
     * its tiles later, in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.check_ny)

        // inits must run first: it sets searchEditTextMain and sharedPreferences, which the
        // watcher below and getAdsFromUrl dereference with !!.
        inits()
        isPlayingLayout = findViewById(R.id.isPlayingLayout)
        blur = findViewById(R.id.blur)
        playing = findViewById(R.id.playing)
        findViewById<TextView>(R.id.toolbar_rate).setOnClickListener {
            rateApp()
        }

        findViewById<ImageView>(R.id.toolbar_share).setOnClickListener {
            shareMethod()
            Log.e(TAG, "onCreate: called shared.")
        }

        val bar = supportActionBar
        bar?.hide()
        // filteredArraylist is still empty here, so this only attaches an empty grid; onResume
        // fills and rebinds it.
        re_check(filteredArraylist)
        // Both callbacks refilter: beforeTextChanged still sees the old text, then onTextChanged
        // runs again with the new text, and that second pass decides the list shown.
        searchEditTextMain!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence, start: Int,
                count: Int, after: Int
            ) {
                filtering()
            }

            override fun onTextChanged(
                charSequence: CharSequence, start: Int,
                before: Int, count: Int
            ) {
                filtering()
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        FirebaseMessaging.getInstance().subscribeToTopic("maskeenJiKotlinApp")

        MobileAds.initialize(this@MainHome) {}
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Reads sharedPreferences, so it has to stay after inits.
        getAdsFromUrl()

        // Any exception while wiring the permission banner is only logged, and onCreate carries
        // on.
        try {
            hidePermissionBoxForOlderVersions()
        } catch (e: Exception) {
            Log.e(TAG, "onCreate: issue due to: $e")
        }

    }

    /**
     * Wires the permission banner: tapping it opens the app's notification settings, the close
     * icon hides it, and the launcher result shows or hides it again. The permission check is
     * posted 1500 ms later on the main looper, by which time the launcher below is registered.
     */
    private fun setupPermissionForNewPhones() {

        findViewById<LinearLayout>(R.id.viewPermission).setOnClickListener {
            openNotificationSettings()
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            findViewById<LinearLayout>(R.id.viewPermission).visibility = View.GONE
        }


        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why this runs from onCreate through hidePermissionBoxForOlderVersions.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                if (isGranted) {
                    Log.e(TAG, "setupPermissionNotification: permission ON")
                    findViewById<LinearLayout>(R.id.viewPermission).visibility = View.GONE
                } else {
                    // On denial the banner stays visible and a long snackbar points the user to
                    // app settings; the topic subscription is still made.
                    Log.e(TAG, "setupPermission: permission OFF")
                    findViewById<LinearLayout>(R.id.viewPermission).visibility = View.VISIBLE
                    FirebaseMessaging.getInstance().subscribeToTopic("maskeenJiKotlinApp")
                    val snack = Snackbar.make(
                        findViewById<View>(android.R.id.content).rootView,
                        "Please grant Notification permission from App Settings",
                        Snackbar.LENGTH_LONG
                    )
                    snack.show()

                }
            }

        Handler(Looper.getMainLooper()).postDelayed({
            checkPermissionNotification()
        }, 1500)
    }

    /**
     * Opens the system notification settings page for this package, identified by
     * EXTRA_APP_PACKAGE.
     */
    private fun openNotificationSettings() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        startActivityForResult(intent, 101)
    }

    /**
     * Only reached on Android 13 and later, where POST_NOTIFICATIONS is a runtime permission. When
     * the permission is granted it goes straight to channel creation. Otherwise it launches the
     * system prompt, whose answer arrives in the launcher callback registered in
     * setupPermissionForNewPhones.
     */
    fun checkPermissionNotification() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Log.e(TAG, "checkPermissionNotification: permissions are ON: ")
            createNotificationChannel()
        } else {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Channels exist only from Android 8 (API 26), so below that it just logs. Creating a channel
     * whose id already exists does not add a second one, so repeated calls still leave a single
     * channel_1.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "channel_1", "Important Notification Channel",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "This notification contains important announcement, etc."
            }

            notificationManager.createNotificationChannel(channel)
        } else {
            Log.e(TAG, "createNotificationChannel: Handle version less than O")
        }
    }

    /**
     * Rebuilds filteredArraylist from arrayList by case-insensitive substring match, then rebinds
     * the grid and reapplies the toolbar setup. Example: typing "japji" keeps "JapjiSahibKatha"
     * and "Katha Japji Sahib" and drops "Nitnem".
     */
    private fun filtering() {
        searchText = searchEditTextMain!!.text.toString()

        filteredArraylist.clear()
        for (i in arrayList.indices) {
            // Matching uses name, the raw type string, not correctName or punjabi, so "asa di"
            // does not find the AsaDiVaar tile. Only the name is trimmed; the search text is
            // lowercased but kept as typed, so "nitnem " with a trailing space does not match
            // "Nitnem".
            if (arrayList[i].name.lowercase(Locale.getDefault()).trim { it <= ' ' }.contains(
                    searchText.lowercase(
                        Locale.getDefault()
                    )
                )
            ) {
                filteredArraylist.add(
                    arrayList[i]
                )
            }
        }

        re_check(filteredArraylist)
        toolbarWork()
    }

    /**
     * Runs after every filter pass. It reads a declared field of the Toolbar by reflection and
     * makes that TextView scroll as a marquee with unlimited repeats. It then installs toolbarM as
     * the support action bar with the activity title. If the field lookup throws, the exception is
     * caught and the remaining steps, including the action bar change, are skipped.
     */
    private fun toolbarWork() {
        try {
            val titleField =
                findViewById<Toolbar>(R.id.toolbarM)!!.javaClass.getDeclaredField(/* name = */ "null")
            titleField.isAccessible = true
            val toolbarTV = titleField.get(findViewById<Toolbar>(R.id.toolbarM)) as TextView
            toolbarTV.ellipsize = TextUtils.TruncateAt.MARQUEE
            toolbarTV.isFocusable = true
            toolbarTV.isFocusableInTouchMode = true
            toolbarTV.requestFocus()
            toolbarTV.setSingleLine(true)
            toolbarTV.isSelected = true
            toolbarTV.marqueeRepeatLimit = -1
            setSupportActionBar(findViewById(R.id.toolbarM))
            supportActionBar!!.title = title
        } catch (e: NoSuchFieldException) {
            Log.e(TAG, "toolbarWork: issue due to : $e")
        } catch (e: IllegalAccessException) {
        }
    }

    /**
     * Sets the objects that the rest of onCreate and onResume dereference with !!: the default
     * preferences and their editor, the search box and the database handle.
     */
    private fun inits() {
        sharedPreferences =
            this.let { PreferenceManager.getDefaultSharedPreferences(it) }
        editor = sharedPreferences!!.edit()


        mLinearLayoutManager = LinearLayoutManager(this)

        searchEditTextMain = findViewById(R.id.searchEditTextMain)

        myDataBase = AppDatabase(this, "Audio.db", null, AppConstants.DB_VERSION)

        // A TextView with marquee ellipsizing only scrolls while selected, so setting isSelected
        // starts the title scroll if the layout enables it.
        findViewById<TextView>(R.id.toolbar_title).isSelected = true

    }


    /**
     * Parses JSON holding an "apps" array whose entries carry appPackage, appName, appIcon and
     * appDescription. The loop runs once per entry but picks a random entry each pass, so entries
     * can repeat or be skipped. It stops at the first pick whose package is not installed, leaving
     * that app in the fields; otherwise the fields keep the last pick. Example with 3 entries
     * picked as 2, 0: if 2 is installed and 0 is not, it stops holding entry 0. The return value
     * is null on every path.
     */
    fun parseJsonAndSetFields(json: String?): String? {
        Log.e(TAG, "parseJsonAndSetFields: json string ks; $json")
        val pm = this.packageManager
        try {
            val jsonObject = JSONObject(json)
            val jsonArray = jsonObject.getJSONArray("apps")
            for (i in 0 until jsonArray.length()) {

                val randomElement = jsonArray.getJSONObject((0..jsonArray.length() - 1).random())

                appPackage = randomElement.getString("appPackage")
                appNameS = randomElement.getString("appName")
                appIconS = randomElement.getString("appIcon")
                appDescriptionS = randomElement.getString("appDescription")
                Log.e(TAG, "parseJsonAndSetFields: appicon: $appIconS")

                if (!isPackageInstalled(appPackage, pm)) {
                    return null
                }
                Log.e(TAG, "parseJsonAndSetFields: this packa eis installed; $appPackage")

            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "run123: json error: $e")
        }

        return null
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the PackageManager cannot find the
     * package, and that becomes false; packageName must not be null because of the !!.
     */
    fun isPackageInstalled(packageName: String?, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getApplicationInfo(packageName!!, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Rebuilds arrayList from the database's type names plus fixed extra entries and drops
     * duplicates. Each name is mapped to an icon, a Punjabi label and a display name, then the
     * result is copied into filteredArraylist. Runs on each resume, so the favourites count stays
     * current.
     */
    private fun loadList() {
        arrayList.clear()
        filteredArraylist.clear()

        // The extra entries below are appended directly to this returned list, so they always come
        // after the database types.
        val typeNames = myDataBase!!.allTypes!!

        // The count is part of the tile name, so this label changes as favourites change; re_check
        // therefore routes it by the "Favourites" prefix rather than by exact name.
        typeNames.add("Favourites (" + myDataBase!!.likedShabads.size + ")")
        typeNames.add("Downloads")
        try {
            val appsJson2 = sharedPreferences!!.getString("appsJson2", null)
            // The promoted-app tile is added whenever cached apps JSON exists; its name is
            // whatever parseJsonAndSetFields last stored in appNameS.
            if (appsJson2 != null) {
                typeNames.add(appNameS)
            }
        } catch (e: Exception) {
            Log.e(TAG, "loadList: error : $e")
        }
        // toSet keeps the first occurrence of each name in its original position. Example: [A,
        // Downloads, B, Favourites (2), Downloads] gives the tiles A, Downloads, B, Favourites
        // (2).
        val uniqueTypeNames = convertToSet(typeNames)

        for (typeName in uniqueTypeNames) {
            val tile = GridItemObject().apply {
                name = typeName
                // correctName starts as the raw name; only some branches below replace it with a
                // display form, such as "AsaDiVaar" becoming "Asa di vaar".
                correctName = name
                // Checked first, so a database type equal to the promoted app name gets the
                // promoted-app icon and opens the store when tapped. Names matching no branch keep
                // GridItemObject's own starting values for drawable and punjabi.
                if (name == appNameS) {
                    drawable = R.drawable.dots
                    punjabi = "--"
                } else if (name == "Favourites (" + myDataBase!!.likedShabads.size + ")") {
                    drawable = R.drawable.favorite
                    punjabi = "ਮੰਨਪਸੰਦ ਕਥਾਵਾਂ"
                } else if (name == "AsaDiVaar") {
                    drawable = R.drawable.asa_di_var
                    punjabi = "ਆਸਾ ਦੀ ਵਾਰ"
                    correctName = "Asa di vaar"
                } else if (name == "BaraMahaDiKatha") {
                    drawable = R.drawable.barah_maah
                    punjabi = "ਬਾਰਾ ਮਾਹ ਦੀ ਕਥਾ"
                    correctName = "Baarah Maha Katha"
                } else if (name == "Bhai Kanhaiya Ji") {
                    drawable = R.drawable.bhaikaniyaji
                    punjabi = "ਭਾਈ ਕਨਯੀਆ ਜੀ"
                } else if (name == "Panj Bania Da Sedaat") {
                    drawable = R.drawable.panjbaniyan
                    punjabi = "ਪੰਜ ਬਾਣੀਆਂ ਦੇ ਸਿਧਾਂਤ"
                } else if (name == "Dhan Khatan Da Laabh") {
                    drawable = R.drawable.dhankhatandalabh
                    punjabi = "ਧੰਨ ਖੱਟਣ ਦੇ ਲਾਭ"
                } else if (name == "Bhaget Kbeer Ji") {
                    drawable = R.drawable.bhagatkabeerji
                    punjabi = "ਭਗਤ ਕਬੀਰ ਜੀ"
                } else if (name == "Kho Nanak Sach Dhiyayiye") {
                    drawable = R.drawable.khaonanksachdiva
                    punjabi = "ਕਹੁ ਨਾਨਕ ਸਚੁ ਧਿਆਈਐ ॥"
                } else if (name == "Das Guru Darshan") {
                    drawable = R.drawable.dasgurudarshan
                    punjabi = "ਦਸ ਗੁਰੂ ਦਰਸ਼ਨ"
                } else if (name == "Baarah Maah {Maajh}") {
                    drawable = R.drawable.baraahmahamaaj
                    punjabi = "ਬਾਰਹ ਮਾਹ (ਮਾਝ)"
                } else if (name == "Puran Purkh") {
                    drawable = R.drawable.puranpurakh
                    punjabi = "ਪੂਰਨ ਪੁਰਖ"
                } else if (name == "Sikh Raahet Maryada") {
                    drawable = R.drawable.sikhrehatmaryada
                    punjabi = "ਸਿੱਖ ਰਹਿਤ ਮਰਯਾਦਾ"
                } else if (name == "Kita Pasao Eko Kawao") {
                    drawable = R.drawable.kitapasaekokawao
                    punjabi = "ਕੀਤਾ ਪਸਾਉ ਏਕੋ ਕਵਾਉ ॥"
                } else if (name == "Jiwan Gatha (10 Gurus)") {
                    drawable = R.drawable.jiwanghata
                    punjabi = "ਜੀਵਨ ਗਾਥਾ (10 ਗੁਰੂ)"
                } else if (name == "Sant Sepahi Khalsa") {
                    drawable = R.drawable.santsipahi
                    punjabi = "ਸੰਤ ਸਿਪਾਹੀ ਖਾਲਸਾ"
                } else if (name == "Dharm De Lodh Keo") {
                    drawable = R.drawable.dharamdilodhkyo
                    punjabi = "ਧਰਮ ਦੀ ਲੋੜ ਕਿਉ"
                } else if (name == "Nirgun App Sargun Bhi Ohi") {
                    drawable = R.drawable.nirgunappsargunviohi
                    punjabi = "ਨਿਰਗੁਨੁ ਆਪਿ ਸਰਗੁਨੁ ਭੀ ਓਹੀ ॥"
                } else if (name == "JaapSahibKathaVichar") {
                    drawable = R.drawable.japjisahib
                    punjabi = "ਜਾਪ ਸਾਹਿਬ ਕਥਾ ਵਿਚਾਰ"
                    correctName = "Japp Sahib Katha Vichar"
                } else if (name == "Aatamik Anand") {
                    drawable = R.drawable.atmikanand
                    punjabi = "ਆਤਮਿਕ ਆਨੰਦ"
                } else if (name == "Prabu Simran") {
                    drawable = R.drawable.prabhusimran
                    punjabi = "ਪ੍ਰਭੂ ਸਿਮਰਨ"
                } else if (name == "Jeeven Deaa Looraa") {
                    drawable = R.drawable.jiwandiyanlora
                    punjabi = "ਜੀਵਨ ਦੀਆਂ ਲੋੜਾਂ"
                } else if (name == "Mane Mug Na Challe panth") {
                    drawable = R.drawable.manmaargchalepanth
                    punjabi = "ਮੰਨੇ ਮਗ ਨ ਚਲੇ ਪੰਥ"
                } else if (name == "Ghallugharra 1984") {
                    drawable = R.drawable.ghalughara
                    punjabi = "ਘਲੂਘਾਰਾ 1984"
                } else if (name == "Dharm Te Adharam") {
                    drawable = R.drawable.dharamteadharam
                    punjabi = "ਧਰਮ ਤੇ ਅਧਰਮ"
                } else if (name == "Nasha Sarurr Atte Masti") {
                    drawable = R.drawable.nasasarurumasti
                    punjabi = "ਨਸ਼ਾ ਸਰੂਰ ਅਤੇ ਮਸਤੀ"
                } else if (name == "Mool To Fall Tak") {
                    drawable = R.drawable.mooltohfaltak
                    punjabi = "ਮੂਲ ਤੋ ਫਲ ਤੱਕ"
                } else if (name == "Assa Ki Vaar") {
                    drawable = R.drawable.asa_di_var
                    punjabi = "ਆਸਾ  ਦੀ ਵਾਰ"
                } else if (name == "Katha Mukh Waak Shri Guru Granth Sahib") {
                    drawable = R.drawable.kathamukhwak
                    punjabi = "ਕਥਾ ਮੁੱਖ ਵਾਕ ਸ੍ਰੀ ਗੁਰੂ ਗ੍ਰੰਥ ਸਾਹਿਬ ਜੀ"
                } else if (name == "Panj Tatt") {
                    drawable = R.drawable.barah_maah
                    punjabi = "ਪੰਜ ਤੱਤ"
                } else if (name == "DasGuruDarshan") {
                    drawable = R.drawable.dasgurudarshan
                    punjabi = "ਦਸ ਗੁਰੂ ਦਰਸਨ"
                    correctName = "Das Guru Darshan"
                } else if (name == "Manukh") {
                    drawable = R.drawable.manukh
                    punjabi = "ਮਨੁੱਖ"
                } else if (name == "Manukh Da Aadurapan") {
                    drawable = R.drawable.manukh
                    punjabi = "ਮਨੁੱਖ ਦਾ ਅਧੂਰਾਪਨ"
                } else if (name == "Baba Viad Rogian Da") {
                    drawable = R.drawable.babvaidrogiyada
                    punjabi = "ਬਾਬਾ ਵੈਦ ਰੋਗੀਆਂ ਦਾ"
                } else if (name == "Sadhu Ke Dhurra") {
                    drawable = R.drawable.sadhukedhura
                    correctName = "Sadhu ki Dhoodh"
                    punjabi = "ਸਾਧੂ ਕੇ ਧੂਰ"
                } else if (name == "AsaDiVaar2") {
                    drawable = R.drawable.asa_di_var
                    punjabi = "ਆਸਾ ਦੀ ਵਾਰ"
                    correctName = "Assa Di Vaar"
                } else if (name == "Mann Mandir") {
                    drawable = R.drawable.manmandir
                    punjabi = "ਮੰਨ ਮੰਦਿਰ"
                } else if (name == "GathaKatha") {
                    drawable = R.drawable.barah_maah
                    punjabi = "ਗਾਥਾ ਕਥਾ"
                    correctName = "Gatha Katha"
                } else if (name == "Hind di Chaadar") {
                    drawable = R.drawable.hinddichadar
                    punjabi = "ਹਿੰਦ ਦੀ ਚਾਦਰ"
                } else if (name == "Jewan Da Maksad") {
                    drawable = R.drawable.barah_maah
                    punjabi = "ਜੀਵਨ ਦਾ ਮਕਸਦ"
                } else if (name == "Sab Ko Meet Ham Aapan Keena") {
                    drawable = R.drawable.sabkomeet
                    punjabi = "ਸਭੁ ਕੋ ਮੀਤੁ ਹਮ ਆਪਨ ਕੀਨਾ ॥"
                } else if (name == "Assa Ta Nirassa") {
                    drawable = R.drawable.asanirasha
                    punjabi = "ਆਸਾ ਤੇ ਨਿਰਾਸ਼ਾ"
                } else if (name == "short") {
                    drawable = R.drawable.short_audios
                    punjabi = "ਛੋਟੀ ਆਡਿਓ"
                    correctName = "Short Audios"
                } else if (name == "Yak Araj Gaftam Paes") {
                    drawable = R.drawable.yakarjguftam
                    correctName = "Yak arj guftam"
                    punjabi = "ਯਕ ਅਰਜ ਗੁਫਤਮ"
                } else if (name == "Rishi Muni Kavi") {
                    drawable = R.drawable.rishimuni
                    punjabi = "ਰੀਸੀ ਮੁਨੀ ਕਵੀ"
                } else if (name == "Aoorat Da Jeewen") {
                    drawable = R.drawable.auratdajiwan
                    punjabi = "ਅੋਰਤ ਦਾ ਜੀਵਨ"
                } else if (name == "Satgur Ki Sewa Safal Hai") {
                    drawable = R.drawable.satgurkisevasafalhai
                    punjabi = "ਸਤਿਗੁਰ ਕੀ ਸੇਵਾ ਸਫਲ ਹੈ"
                } else if (name == "Pathar Ton Parmatma Takk") {
                    drawable = R.drawable.pathartohparmathatak
                    punjabi = "ਪੱਥਰ ਤੋਂ ਪ੍ਰਮਾਤਮਾ ਤੱਕ"
                } else if (name == "Rogan Te Arr Sogan Te") {
                    drawable = R.drawable.rogataarrsogata
                    punjabi = "ਰੋਗਨ ਤੇ ਅਰ ਸੋਗਨ ਤੇ"
                } else if (name == "Bhaget Ravidass Ji") {
                    drawable = R.drawable.bhagatravidasji
                    punjabi = "ਭਗਤ ਰਵੀਦਾਸ ਜੀ"
                } else if (name == "Tethe Gherie Surt Matt Man Budh") {
                    drawable = R.drawable.tetheghariyasuratmatbudh
                    punjabi = "ਤਿਥੈ ਘੜੀਐ ਸੁਰਤਿ ਮਤਿ ਮਨਿ ਬੁਧਿ ॥"
                } else if (name == "Katha Japji Sahib") {
                    drawable = R.drawable.japjisahib
                    punjabi = "ਕਥਾ ਜਪੁਜੀ ਸਾਹਿਬ"
                } else if (name == "Sab Sikhen ko Hukam Hai") {
                    drawable = R.drawable.sabsikhonkohukhamhai
                    punjabi = "ਸਭ ਸਿਖਨ ਕੋ ਹੁਕਮ ਹੈ ਗੁਰੂ ਮਾਨਿਯੋ ਗ੍ਰੰਥ ।"
                } else if (name == "Puran Joot") {
                    drawable = R.drawable.puranpurakh
                    correctName = "Pooran"
                    punjabi = "ਪੂਰਨ ਝੂਠ"
                } else if (name == "Simran Deaa Berkta") {
                    drawable = R.drawable.simrandeaabarkata
                    punjabi = "ਸਿਮਰਨ ਦੀਆਂ ਬਰਕਤਾਂ"
                } else if (name == "Nitnem") {
                    drawable = R.drawable.nitnem
                    punjabi = "ਨਿਤਨੇਮ"
                } else if (name == "JapjiSahibKatha") {
                    drawable = R.drawable.japjisahib
                    punjabi = "ਜਪੁਜੀ ਸਾਹਿਬ ਕਥਾ"
                    correctName = "Japji Sahib Katha"
                } else if (name == "Videos") {
                    drawable = R.drawable.youtube
                    punjabi = "ਵੀਡਿਓਜ਼"
                } else if (name == "Downloads") {
                    drawable = R.drawable.download
                    punjabi = "ਡਾਓਲਡੋਸ"
                }
            }
            arrayList.add(tile)
        }

        // Fills the shown list with every tile; the filtering call in onResume narrows it again if
        // the search box has text.
        filteredArraylist.addAll(arrayList)
    }

    /**
     * Refreshes the tiles, reapplies the current search, shows or hides the now-playing banner,
     * counts resumes for the review prompt and updates the permission banner.
     */
    override fun onResume() {
        super.onResume()
        loadList()
        // loadList has just refilled filteredArraylist with every tile; filtering reapplies
        // whatever is still in the search box and rebinds the grid.
        filtering()
        // The playlist manager is held by the App instance, so it also reflects playback started
        // from other screens.
        playlistManager = App.getInstance().playlistManager
        if (playlistManager!!.currentPlaybackState == PlaybackState.PLAYING) {
            // blurRotate has to build the animation before playerHideVisi attaches it to blur.
            blurRotate()
            playerHideVisi()
        } else {
            isPlayingLayout!!.visibility = View.GONE
        }

        // Counts resumes, not cold starts: coming back from any screen opened here also runs
        // onResume.
        opens = sharedPreferences!!.getInt("appOpenedTimes", 1)
        // Example: stored values 1 through 4 skip the prompt, 5 shows it, and after that 11, 22,
        // 33 and so on do. Whether a dialog actually appears is decided by the Play review API.
        if (opens == 5 || opens % 11 == 0) {
            Log.e(TAG, "onResume: review time")
            playReview()
        }

        // The increment comes after the check, so the value tested is the one saved on the
        // previous resume, starting at 1 when nothing is stored.
        opens++
        editor!!.putInt("appOpenedTimes", opens).apply()

        // Repeated on each resume, so the banner disappears once the user grants the permission in
        // system settings and comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasNotificationPermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (hasNotificationPermission) {
                findViewById<LinearLayout>(R.id.viewPermission).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.viewPermission).visibility = View.VISIBLE
                try {
                    // The Tada shake draws attention to the banner each time the screen resumes
                    // without the permission.
                    YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .playOn(findViewById<LinearLayout>(R.id.viewPermission))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            Log.e(TAG, "setupPermissionNotification: lower version")
            findViewById<LinearLayout>(R.id.viewPermission).visibility = View.GONE
        }
    }

    /**
     * Android 13 and later get the banner wiring and the runtime prompt. Older versions need no
     * runtime grant to post notifications, so the banner is hidden and only the topic subscription
     * is made.
     */
    private fun hidePermissionBoxForOlderVersions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            setupPermissionForNewPhones()
            Log.e(TAG, "hidePermissionBoxForOlderVersions: new phone")
        } else {
            findViewById<LinearLayout>(R.id.viewPermission).visibility = View.GONE
            FirebaseMessaging.getInstance().subscribeToTopic("maskeenJiKotlinApp")
            Log.e(TAG, "hidePermissionBoxForOlderVersions: older phone")
        }
    }

    /**
     * While playing, it shows the banner with a bold "Playing:" label and the current item title
     * in italics. Otherwise it makes the banner INVISIBLE, which keeps its space, unlike the GONE
     * used in onResume. Any exception, such as a missing current item, is logged and shown in a
     * toast.
     */
    private fun playerHideVisi() {
        try {
            playlistManager = App.getInstance().playlistManager
            if (playlistManager!!.currentPlaybackState == PlaybackState.PLAYING) {
                isPlayingLayout!!.visibility = View.VISIBLE
                blur!!.animation = roundAnimation
                playing!!.text =
                    Html.fromHtml("<b>Playing: </b><i> " + playlistManager!!.currentItem!!.title)
                try {
                    YoYo.with(Techniques.Bounce)
                        .duration(1000)
                        .playOn(playing)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                isPlayingLayout!!.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Error: $e", Toast.LENGTH_SHORT).show()
            Log.e(TAG, "playerHideVisi: error due to : $e")
        }
    }

    /**
     * Rotates about the view's centre: 1440 degrees over 21000 ms is four turns per cycle, about
     * 5.25 s per turn. LinearInterpolator keeps the speed constant, and the rotation restarts
     * forever.
     */
    private fun blurRotate() {
        roundAnimation = RotateAnimation(
            0f,
            1440f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        roundAnimation!!.interpolator = LinearInterpolator()
        roundAnimation!!.duration = 21000.toLong()
        roundAnimation!!.fillAfter = true
        roundAnimation!!.isFillEnabled = true
        roundAnimation!!.repeatCount = Animation.INFINITE
        roundAnimation!!.repeatMode = Animation.RESTART
    }

    /**
     * Asks the Play review API for a ReviewInfo and launches the in-app review flow on this
     * activity only if that request succeeds. Neither completion says whether a review was left,
     * so both outcomes are just logged.
     */
    private fun playReview() {
        val manager = ReviewManagerFactory.create(this@MainHome)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.e(TAG, "playReview: task successful")
                // We can get the ReviewInfo object
                val reviewInfo = task.result
                Log.e(TAG, "playReview: review info is: $reviewInfo")

                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    // The flow has finished; the result does not tell whether the user reviewed.
                    Log.e(TAG, "playReview: on completion listerner")

                }
            } else {
                // There was some problem, continue regardless of the result.
                Log.e(TAG, "playReview: some problem")
            }
        }
    }

    /**
     * Kotlin's toSet returns a set that keeps first-seen order, so tile order follows the list
     * with later duplicates dropped.
     */
    fun <T> convertToSet(list: List<T>): Set<T> {
        return list.toSet()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.main_item, menu)
        return true
    }

    /**
     * Handles the menu's rate and share entries, then always returns the superclass result, so
     * other items fall through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.rate ->
                rateApp()
            R.id.share ->
                shareMethod()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the store page for AppConstants.PACKAGE_APP through the market scheme; if no app
     * handles that scheme, startActivity throws ActivityNotFoundException and a toast is shown.
     */
    fun rateApp() {
        val uri = Uri.parse("market://details?id=" + AppConstants.PACKAGE_APP)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "Impossible to find an application for the market",
                Toast.LENGTH_LONG
            ).show()
        }

    }

    /**
     * Sends plain text with the app link through the system chooser; the null title lets the
     * chooser use its default heading.
     */
    fun shareMethod() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Download and listen Giani Sant Singh Ji Maskeen Katha Download app now:\n\n" + AppConstants.FULL_APP_LINK
        )
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Replaces both the three-column layout manager and the adapter on each call, so every filter
     * pass rebinds the whole grid. Taps are routed in this order: a name starting with
     * "Favourites", the promoted app name, "Downloads", "Videos", then every other name as a
     * category.
     */
    fun re_check(arrayListHere: ArrayList<GridItemObject>) {

        findViewById<RecyclerView>(R.id.re_check).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.re_check).adapter =
            ReCheckAdapter(arrayListHere, object : ReCheckAdapter.ListenersCheckShow {
                override fun gaganTapped(item: GridItemObject, tappedIndex: Int) {

                    if (item.name.startsWith("Favourites")) {
                        val intent = Intent(this@MainHome, ListShabads::class.java)
                        // The tile label, count included, goes in the title extra, and isLiked is
                        // passed as true.
                        intent.putExtra("title", arrayListHere[tappedIndex].name)
                        intent.putExtra("isLiked", true)
                        startActivity(intent)
                    } else if (item.name == appNameS) {
                        // appPackage comes from the last parseJsonAndSetFields pick, so this opens
                        // the store page for that package.
                        val uri = Uri.parse("market://details?id=" + appPackage)
                        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                        try {
                            startActivity(goToMarket)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(
                                applicationContext,
                                "Impossible to find an application for the market",
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    } else if (item.name == "Downloads") {
                        val intent = Intent(this@MainHome, MainActivityDownload::class.java)
                        startActivity(intent)

                    }
                    else if (item.name == "Videos") {
                        val intent = Intent(this@MainHome, VideosActivity::class.java)
                        startActivity(intent)

                    }
                    else {
                        val intent = Intent(this@MainHome, ListShabads::class.java)
                        intent.putExtra("title", arrayListHere[tappedIndex].name)
                        // The raw category name goes both into the title extra and into the shared
                        // AppConstants.TYPE before the screen starts.
                        AppConstants.TYPE = arrayListHere[tappedIndex].name
                        startActivity(intent)
                    }
                }

            })
    }


    /**
     * With search text present, back clears the box instead of leaving. The text watcher then
     * refilters to the full list, so a second back press exits.
     */
    override fun onBackPressed() {
        if (searchEditTextMain!!.text.isNotEmpty()) {
            searchEditTextMain!!.setText("")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Acts only while the shared playlist manager is playing: it opens the player screen with the
     * current position, title and media URL. When nothing is playing, a tap does nothing.
     */
    fun userClicked(view: View) {
        playlistManager = App.getInstance().playlistManager
        if (playlistManager!!.currentPlaybackState == PlaybackState.PLAYING) {
            val intentMain = Intent(this, AudioPlayerActivity::class.java)
            intentMain.putExtra("EXTRA_INDEX", playlistManager!!.currentPosition)
            intentMain.putExtra("TITLE_OF_SHABAD", playlistManager!!.currentItem!!.title)
            intentMain.putExtra("artistName", "Giani Sant Singh Ji Maskeen")
            intentMain.putExtra("urlOfArtistImage", "https://play-lh.googleusercontent.com/1gspmifdY7-IJcMCgYanjPPJHZiRbkazbSBVe01AZlHvD24l967Ai334qmL1VA54UQ=w240-h480-rw")
            intentMain.putExtra("currentPlayingShabadTitle", playlistManager!!.currentItem!!.title)
            intentMain.putExtra("currentPlayingShabadUrl", playlistManager!!.currentItem!!.mediaUrl)
            intentMain.putExtra("URL", "")
            startActivity(intentMain)
        }
    }


    /**
     * Decides where the promoted-apps JSON comes from. With nothing cached it fetches; with a
     * cache it refetches when the day of the month is a multiple of 7 and otherwise parses the
     * cache. Example: on the 14th every onCreate fetches again; on the 15th the cached copy is
     * parsed with no network call.
     */
    fun getAdsFromUrl() {
        try {
            // check if the apps json has already been stored in shared preferences
            val appsJson2 = sharedPreferences!!.getString("appsJson2", null)
            if (appsJson2 == null) {
                getApps()
            } else {
                val calendar: Calendar = Calendar.getInstance()
                val currentDate = calendar.get(Calendar.DATE)
                Log.e(TAG, "onCreate: date is : $currentDate")
                // Days 7, 14, 21 and 28 qualify.
                if (currentDate % 7 == 0) {
                    // fetch the new json from url and update the stored data
                    Log.e(TAG, "onCreate: today 7 multiple")
                    getApps()

                } else {
                    // load the json stored in phone
                    loadAds()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getAdsFromUrl: error : $e")
        }
    }

    /**
     * Parses the cached JSON on the calling thread; getApps calls it through runOnUiThread, so the
     * fields are written on the main thread.
     */
    fun loadAds() {
        try {
            val jsonFromPhone =
                sharedPreferences!!.getString("appsJson2", "").toString()
            Log.e(TAG, "displayAd: json in phone: $jsonFromPhone")
            // The return value is ignored; the result is left in appPackage, appNameS, appIconS
            // and appDescriptionS.
            parseJsonAndSetFields(jsonFromPhone)

        } catch (e: Exception) {
            Log.e(TAG, "loadAds: error : $e")
        }

    }

    /**
     * Fetches the apps JSON asynchronously with a new OkHttpClient; a failure only writes a log
     * line and leaves any cached copy as it was.
     */
    fun getApps() {
        try {
            OkHttpClient().newCall(
                Request.Builder()
                    .url("https://www.apps-catalog.example/appsJson.json")
                    .build()
            ).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "onFailure: failure: $e")

                }

                override fun onResponse(call: Call, response: Response) {
                    val jsonString = response.body!!.string()
                    Log.e(TAG, "onResponse: apps json: $jsonString")
                    // The body is cached before parsing, so the next onCreate finds it even if
                    // parsing fails. The promoted tile appears only after the next loadList,
                    // because the grid is not rebuilt here.
                    editor!!.putString("appsJson2", jsonString).apply()
                    runOnUiThread { loadAds() }

                }
            })

        } catch (e: Exception) {
            Log.e(TAG, "getApps: error : $e")

        }
    }
}
