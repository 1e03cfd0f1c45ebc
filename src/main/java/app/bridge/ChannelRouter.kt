/*
 * One object implements many callback interfaces, and each override casts the stored target to the
 * type it needs and forwards the call. For onMessage, onMethodCall and reply, the integer kind
 * picks which forward runs. Every cast happens only when a callback fires. So a kind and target
 * that do not match the interface the router is registered under fail with ClassCastException at
 * that moment, not at construction. Completed library futures become LibraryResult values sent to
 * a browser session. Method calls either report installed build metadata or change sensor sampling
 * periods.
 */
package app.bridge

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.view.View
import android.webkit.JsPromptResult
import app.playback.TimelineEvent
import app.precache.AppHelpers
import com.sysavio.jziohvxc.MainActivity
import app.concurrent.CompletableTask
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView
import io.flutter.plugins.webviewflutter.InstanceManager
import io.flutter.plugins.webviewflutter.WebChromeClientHostApiImpl
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin
import io.flutter.util.ViewUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import player.ChannelHandle
import app.player.PlayerListener as TimelineListener
import sensors.SensorRegistry
import session.BrowserSession
import app.session.ControllerInfo
import session.LibraryResult
import session.Listener
import session.SessionError
import util.Callback
import app.common.ListenerEvent
import app.common.Logger

/**
 * Shared callback object; [kind] selects which handler the call is routed to for [target].
 */
class ChannelRouter(
    val kind: Int,
    val target: Any?,
) : MethodChannel.MethodCallHandler, ListenerEvent, Listener, Callback, BasicMessageChannel.MessageHandler<Any?>, BasicMessageChannel.Reply<Any?>, GeneratedAndroidWebView.WebChromeClientFlutterApi.Reply<Any?>, InstanceManager.FinalizationListener, GeneratedAndroidWebView.InstanceManagerHostApi, ViewUtils.ViewVisitor {

    /**
     * The middle argument is discarded, so this builds the same router as the primary constructor.
     */
    constructor(kind: Int, unused: Int, target: Any?) : this(kind, target)

    /**
     * kind doubles as the sequence number passed to sendResult. future.get() blocks until the task
     * finishes, so a failed or cancelled task still yields a result. Cancellation maps to error
     * code 1, while execution failure or interruption maps to -1, each timestamped with
     * elapsedRealtime.
     */
    override fun accept(value: Any?) {
        val browserInfo = target as ControllerInfo
        val seq = kind
        val future: Future<*> = value as CompletableTask
        val result = try {
            val value = future.get()
            // The null check sits outside the three catch clauses below, so whatever it raises is
            // not converted into an error result.
            AppHelpers.checkNotNull(value, "LibraryResult must not be null")
            value as LibraryResult
        } catch (e: CancellationException) {
            Logger.warn("MediaSessionStub", "Library operation cancelled", e)
            val error = SessionError(1, "no error message provided", Bundle.EMPTY)
            LibraryResult(error.code, SystemClock.elapsedRealtime(), error)
        } catch (e: ExecutionException) {
            Logger.warn("MediaSessionStub", "Library operation failed", e)
            val error = SessionError(-1, "no error message provided", Bundle.EMPTY)
            LibraryResult(error.code, SystemClock.elapsedRealtime(), error)
        } catch (e: InterruptedException) {
            Logger.warn("MediaSessionStub", "Library operation failed", e)
            val error = SessionError(-1, "no error message provided", Bundle.EMPTY)
            LibraryResult(error.code, SystemClock.elapsedRealtime(), error)
        }
        // A RemoteException while delivering is only logged, so the result is dropped rather than
        // rethrown to whoever completed the task.
        try {
            browserInfo.session.sendResult(seq, result)
        } catch (e: RemoteException) {
            Logger.warn("MediaSessionStub", "Failed to send result to browser $browserInfo", e)
        }
    }

    /**
     * The event value comes from the target and kind is passed as the second argument, so one
     * listener can receive the same event under different kind values.
     */
    override fun invoke(listener: Any) {
        ((listener as TimelineListener).onTimelineChanged(
            (target as TimelineEvent).value,
            kind
        ))
    }

    override fun clear() =
        WebViewFlutterPlugin.clearInstances(target as WebViewFlutterPlugin)

    /**
     * The reason argument is ignored; the session is always attached to the target handle.
     */
    override fun bindTo(session: BrowserSession, reason: Int) =
        session.attach(target as ChannelHandle)

    /**
     * Forwards the finalized instance id together with the target messenger.
     */
    override fun onFinalize(id: Long) =
        WebViewFlutterPlugin.disposeJavaObject(target as BinaryMessenger, id)

    /**
     * Only kinds 0, 2, 5, 7 and 9 are matched explicitly. Every other kind, including the reply
     * kinds, falls to the JavaScript channel handler and needs a target of that type.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> GeneratedAndroidWebView.CustomViewCallbackHostApi.handleMessage(target as GeneratedAndroidWebView.CustomViewCallbackHostApi, message, reply)
            2 -> GeneratedAndroidWebView.DownloadListenerHostApi.handleMessage(target as GeneratedAndroidWebView.DownloadListenerHostApi, message, reply)
            5 -> GeneratedAndroidWebView.GeolocationPermissionsCallbackHostApi.handleMessage(target as GeneratedAndroidWebView.GeolocationPermissionsCallbackHostApi, message, reply)
            7 -> GeneratedAndroidWebView.InstanceManagerHostApi.handleMessage(target as GeneratedAndroidWebView.InstanceManagerHostApi, message, reply)
            9 -> GeneratedAndroidWebView.JavaObjectHostApi.handleMessage(target as GeneratedAndroidWebView.JavaObjectHostApi, message, reply)
            else -> GeneratedAndroidWebView.JavaScriptChannelHostApi.handleMessage(target as GeneratedAndroidWebView.JavaScriptChannelHostApi, message, reply)
        }
    }

    /**
     * Kind 0 serves build information from an activity target. Any other kind treats the target as
     * a sensor registry.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                // Any method name other than this one is answered with notImplemented and nothing
                // is read.
                if (call.method != "getInstalledBuildInfo") {
                    result.notImplemented()
                    return
                }
                try {
                    val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                    val appInfo = activity.packageManager.getApplicationInfo(
                        activity.packageName,
                        PackageManager.GET_META_DATA,
                    )
                    val metaData = appInfo.metaData
                    val appName = metaData?.getString("APP_BUILD_NAME")
                    // A missing or blank APP_BUILD_NAME throws IllegalStateException, which the
                    // catch below reports as installed_build_info_error carrying this message.
                    check(!appName.isNullOrBlank()) { "Missing APP_BUILD_NAME in installed APK" }
                    // A missing key and a null metaData bundle both give 0, which the map below
                    // treats as no patch.
                    val patchId = metaData?.getInt("APP_PATCH_ID", 0) ?: 0
                    // From API 28 the long version code is used. Older devices use the int
                    // versionCode, and both are sent as strings, for example 10203 becomes
                    // "10203".
                    val buildNumber = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        packageInfo.longVersionCode.toString()
                    } else {
                        @Suppress("DEPRECATION")
                        packageInfo.versionCode.toString()
                    }
                    result.success(
                        mapOf(
                            "appName" to appName,
                            "appVersion" to packageInfo.versionName.orEmpty(),
                            "appBuildNumber" to buildNumber,
                            "patchId" to if (patchId == 0) {
                                ""
                            } else {
                                // A nonzero patchId is read as a string resource id. If no such
                                // resource exists, the lookup throws and the whole call fails
                                // through the catch below.
                                activity.resources.getString(patchId)
                            },
                            "appCode" to metaData?.getString("APP_CODE").orEmpty(),
                            "appNickname" to metaData?.getString("APP_NICKNAME").orEmpty(),
                            "channel" to AppHelpers.getChannel(activity.applicationContext).orEmpty(),
                            "inviteCode" to metaData?.getString("INVITE_CODE").orEmpty(),
                        ),
                    )
                } catch (exception: Exception) {
                    // Every exception, including a package lookup failure, is reported with this
                    // fixed code and the exception message, with no details object.
                    result.error(
                        "installed_build_info_error",
                        exception.message,
                        null,
                    )
                }
            }

            else -> {
                val registry = target as SensorRegistry
                // Only these four method names map to a stream handler; any other name yields
                // null.
                val handler = when (call.method) {
                    "setAccelerationSamplingPeriod" -> registry.accelerometerStreamHandler
                    "setMagnetometerSamplingPeriod" -> registry.magnetometerStreamHandler
                    "setUserAccelerometerSamplingPeriod" -> registry.userAccelStreamHandler
                    "setGyroscopeSamplingPeriod" -> registry.gyroscopeStreamHandler
                    else -> null
                }
                if (handler != null) {
                    // The argument must be an Int. Anything else throws ClassCastException here,
                    // before the result is answered.
                    handler.samplingPeriod = call.arguments as Int
                    // Re-register an active listener so the new sampling period takes effect.
                    val listener = handler.sensorEventListener
                    // With no active listener, only the stored period changes and no sensor
                    // registration is touched.
                    if (listener != null) {
                        val sensorManager = handler.sensorManager
                        // Unregistering first means the registration that follows uses the new
                        // samplingPeriod instead of keeping the old one.
                        sensorManager.unregisterListener(listener)
                        sensorManager.registerListener(handler.sensorEventListener, handler.sensor, handler.samplingPeriod)
                    }
                }
                // Known method names succeed with null even when no listener was re-registered.
                if (handler != null) {
                    result.success(null)
                } else {
                    result.notImplemented()
                }
            }
        }
    }

    /**
     * Kinds 1, 3, 4, 6, 8, 10, 12 and 13 forward the reply to their Flutter API completion. Every
     * other kind treats the target as a JsPromptResult and value as a nullable String.
     */
    override fun reply(value: Any?) {
        when (kind) {
            1 -> GeneratedAndroidWebView.DownloadListenerFlutterApi.completeCallback(target as GeneratedAndroidWebView.DownloadListenerFlutterApi.Reply<Void>, value)
            3 -> GeneratedAndroidWebView.FileChooserParamsFlutterApi.completeCallback(target as GeneratedAndroidWebView.FileChooserParamsFlutterApi.Reply<Void>, value)
            4 -> GeneratedAndroidWebView.GeolocationPermissionsCallbackFlutterApi.completeCallback(target as GeneratedAndroidWebView.GeolocationPermissionsCallbackFlutterApi.Reply<Void>, value)
            6 -> GeneratedAndroidWebView.HttpAuthHandlerFlutterApi.completeCallback(target as GeneratedAndroidWebView.HttpAuthHandlerFlutterApi.Reply<Void>, value)
            8 -> GeneratedAndroidWebView.JavaObjectFlutterApi.completeCallback(target as GeneratedAndroidWebView.JavaObjectFlutterApi.Reply<Void>, value)
            10 -> GeneratedAndroidWebView.JavaScriptChannelFlutterApi.completeCallback(target as GeneratedAndroidWebView.JavaScriptChannelFlutterApi.Reply<Void>, value)
            12 -> GeneratedAndroidWebView.PermissionRequestFlutterApi.completeCallback(target as GeneratedAndroidWebView.PermissionRequestFlutterApi.Reply<Void>, value)
            13 -> GeneratedAndroidWebView.ViewFlutterApi.completeCallback(target as GeneratedAndroidWebView.ViewFlutterApi.Reply<Void>, value)
            else -> WebChromeClientHostApiImpl.WebChromeClientImpl.answerPrompt(target as JsPromptResult, value as String?)
        }
    }

    /**
     * The target must be an Array of Class objects; the visitor's boolean comes straight from
     * ViewUtils.isInstanceOfAny.
     */
    override fun run(view: View): Boolean =
        ViewUtils.isInstanceOfAny(target as Array<Class<*>>, view)
}
