package ch.torrelin

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ch.torrelin.gpstest.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Drives a started screen as a user does: rows of the list, the dialogs behind the buttons. */
class Screen(val activity: Activity) {
    val list: ListView = activity.findViewById(R.id.lvTodoList)

    fun rows(): List<String> = (0 until list.adapter.count).map { list.adapter.getItem(it) as String }

    fun tap(pos: Int) {
        list.performItemClick(null, pos, 0)
        idle()
    }

    fun longPress(pos: Int) {
        list.onItemLongClickListener.onItemLongClick(list, null, pos, 0)
        idle()
    }

    /** Presses the button, types the text into its dialog and presses OK (or Abbrechen). */
    fun type(button: Int, text: String, ok: Boolean = true): String {
        activity.findViewById<View>(button).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(if (ok) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        return dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
    }

    /** Taps the GPS row as it is asked for the first time: without permission, then with it and no fix. */
    fun tapGpsWithoutPermissionThenWithoutFix(): String {
        tap(0)
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        shadowOf(activity.application).grantPermissions(*asked.toTypedArray())
        tap(0)
        return asked.joinToString()
    }

    /** The phone gets a GPS fix here, then the GPS row is tapped. */
    fun tapGpsWithFix(lat: Double, lon: Double, alt: Double? = null) {
        val fix = Location(LocationManager.GPS_PROVIDER)
        fix.latitude = lat
        fix.longitude = lon
        if (alt != null) fix.altitude = alt
        fix.time = System.currentTimeMillis()
        shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        tap(0)
    }

    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
