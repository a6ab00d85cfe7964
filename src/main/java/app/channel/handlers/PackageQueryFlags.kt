package app.channel.handlers

import android.content.pm.PackageManager
import androidx.annotation.RequiresApi

/** The API 33 flag objects for the int flags that older releases take. */
@RequiresApi(33)
object PackageQueryFlags {
    @JvmStatic
    fun resolveInfoFlags(): PackageManager.ResolveInfoFlags =
        PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())

    @JvmStatic
    fun applicationInfoFlags(): PackageManager.ApplicationInfoFlags =
        PackageManager.ApplicationInfoFlags.of(0)
}
