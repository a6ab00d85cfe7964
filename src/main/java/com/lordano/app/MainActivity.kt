package com.lordano.app

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.Base64
import app.channel.handlers.MainActivityMethodCallHandler
import app.channel.handlers.PackageQueryFlags
import app.channel.handlers.PackageRankSelector
import app.channel.handlers.UpiAppComparator
import channels.MethodChannel
import embedding.FlutterActivityBase
import embedding.FlutterFragment
import engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.ByteArrayOutputStream
import java.util.Collections

class MainActivity : FlutterActivityBase() {

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun drawableToBase64(drawable: Drawable?): String? {
            if (drawable == null) return null
            return try {
                val bitmap = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Stretches the drawable over the whole canvas, so icons of any intrinsic size
                // fill all 144 pixels.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
                Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
            } catch (_: Throwable) {
                null
            }
        }
    }

    @JvmField
    val simNumberChannel = "com.lordano.app/sim_number"
    @JvmField
    val upiChannel = "com.lordano.app/upi"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val dartExecutor = flutterEngine.dartExecutor

        // Looks up the fragment by the tag "flutter_fragment" when the property is null. The plugin
        // registrant runs unless a fragment exists whose delegate reports that the engine came from
        // the host.
        val flutterFragment = this.flutterFragment
            ?: supportFragmentManager.findFragmentByTag("flutter_fragment") as FlutterFragment?
        val shouldSetup = flutterFragment == null || !flutterFragment.delegate.engineFromHost

        if (shouldSetup) {
            GeneratedPluginRegistrant.registerWith(flutterEngine)
        }

        // All three channels share the engine's one binary messenger.
        val messenger = dartExecutor.binaryMessenger
        // The second constructor argument selects what the shared handler class serves: 0 for
        // sim_number, 1 for upi and 2 for custom_notification.
        MethodChannel(messenger, simNumberChannel)
            .setMethodCallHandler(MainActivityMethodCallHandler(this, DEFAULT_INDEX))
        MethodChannel(messenger, upiChannel)
            .setMethodCallHandler(MainActivityMethodCallHandler(this, 1))
        MethodChannel(messenger, "com.lordano.app/custom_notification")
            .setMethodCallHandler(MainActivityMethodCallHandler(this, 2))
    }

    /**
     * Always returns a list, possibly empty, because any failure in either pass is caught and
     * leaves the entries gathered so far.
     */
    fun getUpiApps(): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        val seen = mutableSetOf<String>()

        try {
            val upiIntent = Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"))
            // On API 33 and up the flags-object overload is used; older releases take the
            // deprecated int-flag form.
            val apps: List<ResolveInfo> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.queryIntentActivities(
                    upiIntent,
                    PackageQueryFlags.resolveInfoFlags()
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.queryIntentActivities(upiIntent, PackageManager.MATCH_DEFAULT_ONLY)
            }
            for (app in apps) {
                val pkg = app.activityInfo.packageName
                if (pkg != packageName && !seen.contains(pkg)) {
                    seen.add(pkg)
                    // Falls back to the package name when the label is null.
                    val name = app.loadLabel(packageManager)?.toString() ?: pkg
                    val icon = drawableToBase64(app.loadIcon(packageManager))
                    result.add(
                        mapOf(
                            "packageName" to pkg,
                            "appName" to name,
                            "icon" to icon
                        )
                    )
                }
            }
        } catch (_: Throwable) {
        }

        // Installed apps from this list are added even if the upi:// query did not return them
        val popularUpiApps = listOf(
            "com.phonepe.app",
            "com.google.android.apps.nbu.paisa.user",
            "net.one97.paytm",
            "com.dreamplug.androidapp",
            "in.org.npci.upiapp",
            "in.amazon.mShop.android.shopping",
            "com.whatsapp",
            "com.mobikwik_new",
            "com.myairtelapp",
            "com.sbi.upi",
            "com.csam.icici.bank.imobile",
            "com.axis.mobile",
            "com.msf.kbank.mobile",
            "com.freecharge.android",
            "com.jupiter.money",
            "com.slicepay",
            "com.epifi.slice"
        )
        for (pkg in popularUpiApps) {
            if (pkg in seen) continue
            // A package that is not installed makes getApplicationInfo throw, and the catch turns
            // that into a skip; disabled apps are skipped as well.
            try {
                val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.getApplicationInfo(
                        pkg,
                        PackageQueryFlags.applicationInfoFlags()
                    )
                } else {
                    @Suppress("DEPRECATION")
                    packageManager.getApplicationInfo(pkg, 0)
                }
                if (!info.enabled) continue
                seen.add(pkg)
                val name = packageManager.getApplicationLabel(info).toString()
                val icon = drawableToBase64(packageManager.getApplicationIcon(info))
                result.add(
                    mapOf(
                        "packageName" to pkg,
                        "appName" to name,
                        "icon" to icon
                    )
                )
            } catch (_: Throwable) {
            }
        }

        val orderedPackages = listOf(
            "com.phonepe.app",
            "com.google.android.apps.nbu.paisa.user",
            "net.one97.paytm",
            "com.dreamplug.androidapp",
            "in.org.npci.upiapp",
            "in.amazon.mShop.android.shopping"
        )
        // Only the six-entry list is passed as the ranking to the comparator, and sorting is
        // skipped when there are zero or one entries.
        val comparator = UpiAppComparator(PackageRankSelector(0, orderedPackages), 0)
        if (result.size > 1) {
            Collections.sort(result, comparator)
        }
        return result
    }
}
