/*
 * Android helpers for the app's screens. They create, save, rotate by EXIF and scale image files
 * shared through the app's FileProvider, and build email chooser intents. They also open the
 * Bluetooth, location and app settings screens, classify warning list items by key, and trim
 * logging frames from stack traces. saveBitmapToUri calls createImageFile, compresses into the
 * file, then calls getFileUri. rotateImageFromUri reads the EXIF orientation and calls
 * rotateBitmap.
 */
@file:JvmName("ContextExtensionsKt")

package app.text

import adapter.ItemBinder
import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.core.content.FileProvider
import androidx.core.location.LocationManagerCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.mobileaccess.WarningAdapterItem
import com.dalteza.fusionapplication.BuildConfig
import com.dalteza.fusionapplication.utility.AppLogTree
import com.dalteza.fusionapplication.utility.CrashlyticsTree
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun Context.createImageFile(): File? {
	// Null when external storage is unavailable.
	val storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
	// The stamp has seconds resolution in the default locale, and the file name becomes JPEG_, the
	// stamp and an underscore before the unique suffix.
	val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
	// createTempFile adds a unique suffix, so two calls in the same second do not collide.
	return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
}

internal fun Context.enableBluetooth() {
	// Does nothing without a Bluetooth adapter or when it is already enabled.
	BluetoothAdapter.getDefaultAdapter()?.takeUnless(BluetoothAdapter::isEnabled)?.let { _ ->
		val enableBluetooth = Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE)
		// The activity is started without a result callback, so whether the user agreed is not
		// reported back.
		startActivity(enableBluetooth)
	}
}

fun Context.createEmailChooserIntents(
	emailAddress: String,
	emailSubject: String,
	emailBody: String,
	uri: Uri?
): List<LabeledIntent> {
	// This intent is used only for the query below and is never started itself.
	val baseSendIntent = Intent(
		Intent.ACTION_SENDTO,
		Uri.fromParts("mailto", emailAddress, null)
	)

	val intentList = ArrayList<LabeledIntent>()
	// Querying mailto via SENDTO limits the list to mail handlers. Each one then gets an explicit
	// ACTION_SEND that can carry extras and the optional attachment. No handlers yields an empty
	// list.
	val candidates = packageManager.queryIntentActivities(baseSendIntent, 0)
	for (candidate in candidates) {
		val sendIntent = Intent(Intent.ACTION_SEND)
		val candidateInfo = candidate.activityInfo
		sendIntent.component = ComponentName(
			candidateInfo.packageName,
			candidateInfo.name
		)
		sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
		sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody)
		// The attachment goes in both data and EXTRA_STREAM, and without a uri the mail carries
		// body text only.
		uri?.let {
			sendIntent.data = uri
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
		}
		// The label and icon come from the handler's ResolveInfo, so a chooser can show each app.
		val labeledIntent = LabeledIntent(
			sendIntent,
			candidate.activityInfo.packageName,
			candidate.loadLabel(packageManager),
			candidate.icon
		)
		intentList.add(labeledIntent)
	}

	return intentList
}

fun Context.findFragmentManager(): FragmentManager? {
	var ctx = this
	// Walks the wrapper chain toward the base context; null if no FragmentActivity is reached.
	while (ctx is ContextWrapper) {
		if (ctx is FragmentActivity) {
			return ctx.supportFragmentManager
		}
		ctx = ctx.baseContext
	}
	return null
}

/**
 * An item holding only text has a null uri, which is added as a null entry.
 */
fun ClipData.getUris(): ArrayList<Uri> {
	val uris = arrayListOf<Uri>()
	val count = this.itemCount
	(0 until count).forEach { i -> uris.add(this.getItemAt(i).uri) }
	return uris
}

fun Context.openLocationSettings() {
	val locationSettings = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
	startActivity(locationSettings)
}

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun ItemBinder<*>.isBluetoothItem(): Boolean = this is WarningAdapterItem && itemKey == "bluetooth_item"

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun Uri.isMediaUri(): Boolean {
	// True only for content URIs served by the MediaStore authority.
	return ContentResolver.SCHEME_CONTENT == scheme && MediaStore.AUTHORITY == authority
}

@RequiresApi(Build.VERSION_CODES.HONEYCOMB)
fun canResolveIntent(intent: Intent?, context: Context): Boolean {
	// A null intent yields false.
	return intent?.run {
		// MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, which are the ones an
		// implicit startActivity can launch.
		context.packageManager.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
	} == true
}

fun Context.isLocationEnabled(): Boolean {
	val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
	return LocationManagerCompat.isLocationEnabled(locationManager)
}

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun ItemBinder<*>.isLocationItem() = this is WarningAdapterItem && itemKey == "location_item"

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun ItemBinder<*>.isLocationAccessItem() =
	this is WarningAdapterItem && itemKey == "location_access_item"

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
internal fun ItemBinder<*>.isNfcItem() = this is WarningAdapterItem && itemKey == "nfc_item"

internal fun Fragment.openAppSettings() {
	Intent().apply {
		action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
		// Targets this app's own details page through a package: URI built from its application
		// id.
		data = BuildConfig.APPLICATION_ID.let {
			Uri.fromParts("package", it, null)
		}
	}.also {
		// The result returns to this fragment under request code 454.
		startActivityForResult(it, 454)
	}
}

fun Bitmap.rotateImageFromUri(context: Context, uri: Uri): Bitmap {
	try {

		// Only the three pure rotations are honoured; flipped or missing orientation gives 0. A
		// null stream also gives 0.
		val rotate: Float = run {
			val stream = context.contentResolver.openInputStream(uri)

			stream?.use {
				val exif = ExifInterface(it)
				val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
				when (orientation) {
					ExifInterface.ORIENTATION_ROTATE_90 -> 90f
					ExifInterface.ORIENTATION_ROTATE_180 -> 180f
					ExifInterface.ORIENTATION_ROTATE_270 -> 270f
					else -> 0f
				}
			}

				?: 0f
		}

		// An IOException while reading the EXIF is logged, and the unrotated bitmap is returned
		// instead.
		return rotateBitmap(this, rotate)
	} catch (e: IOException) {
		Timber.e(e)
	}
	return this
}

/**
 * Strips leading frames from logging classes, or whose method name matches any Timber method. Each
 * pass removes at most the first frame, so once a non-logging frame leads, later passes remove
 * nothing. An empty trace runs no passes.
 */
fun Exception.sanitizeStackTrace() {
	val stackTraceMutable = stackTrace.toMutableList()
	// The loop runs once per original frame; for example, [Timber.e, AppLogTree.log, Foo.bar]
	// loses its first two frames and keeps Foo.bar. Because Timber's methods include those
	// inherited from Object, a leading frame named toString or equals is removed too.
	val untilIndex = stackTraceMutable.size - 1
	(0..untilIndex).forEach { index ->
		val first = stackTraceMutable.first()
		if (
			first.className != CrashlyticsTree::class.java.name
			&& first.className != AppLogTree::class.java.name
			&& first.className != Timber::class.java.name
			&& first.className != Timber::class.java.name
			&& Timber::class.java.methods.none { first.methodName == it.name }
		) return@forEach
		stackTraceMutable.removeAt(0)
	}
	// The trimmed frames are written back into this exception, so later printing or reporting
	// shows them.
	stackTrace = stackTraceMutable.toTypedArray()
}

fun Bitmap.scaleBitmap(size: Int, force: Boolean = false): Bitmap {
	// Returned unchanged only when both sides are below size; force also enlarges small images.
	if (this.width < size && this.height < size && !force) {
		return this
	}

	// Scales the longer side to size; a square image uses height. For example, 2000x1000 with size
	// 500 gives ratio 0.25 and 500x250.
	val scaleRatio = if (this.width / this.height.toFloat() > 1) {
		size / this.width.toFloat()
	} else {
		size / this.height.toFloat()
	}

	// toInt truncates, so 1000x333 at size 500 gives ratio 0.5 and 500x166. With force, 200x100 at
	// size 500 gives ratio 2.5 and 500x250.
	val finalWidth = (this.width * scaleRatio).toInt()
	val finalHeight = (this.height * scaleRatio).toInt()
	// Passing true for filter smooths the result with bilinear sampling.
	return Bitmap.createScaledBitmap(
		this,
		finalWidth,
		finalHeight,
		true
	)
}

private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
	val matrix = Matrix().apply { postRotate(degrees) }
	// Rotating by 90 or 270 swaps the output's width and height, and the filter flag smooths the
	// resampled pixels.
	return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

fun Bitmap.saveBitmapToUri(context: Context): Uri? {
	var file: File? = null
	try {
		// Both a null directory and an IOException from createTempFile leave file null.
		file = context.createImageFile()
	} catch (e: IOException) {
		Timber.e(e)
	}
	// Null if no file could be created; quality 75 trades size for detail.
	return file?.let {
		// The stream is closed before the FileProvider URI is built.
		val stream = FileOutputStream(it)
		compress(Bitmap.CompressFormat.JPEG, 75, stream)
		stream.close()
		// The returned Uri is a FileProvider content URI meant for sharing, not a file path.
		it.getFileUri(context)
	}
}

@VisibleForTesting
fun Context.startActionSafely(action: String) {
	// A missing handler is logged instead of crashing.
	try {
		// The intent carries only the action, so the system picks a matching activity.
		startActivity(Intent(action))
	} catch (ex: ActivityNotFoundException) {
		Timber.e(ex)
	}
}

fun File.getFileUri(context: Context): Uri {
	// This authority must match the FileProvider declaration, or getUriForFile throws.
	return FileProvider.getUriForFile(context, "${BuildConfig.APPLICATION_ID}.provider", this)
}
