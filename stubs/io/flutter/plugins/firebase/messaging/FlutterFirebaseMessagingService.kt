/*
 * Stand-in for the Flutter Firebase messaging plugin's service (not served): a plain
 * FirebaseMessagingService that the app's push service extends.
 */
package io.flutter.plugins.firebase.messaging

import com.google.firebase.messaging.FirebaseMessagingService

open class FlutterFirebaseMessagingService : FirebaseMessagingService()
