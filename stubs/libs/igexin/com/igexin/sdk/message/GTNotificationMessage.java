// Stand-in for the GeTui (igexin) push SDK's GTNotificationMessage: a notification shown by the SDK.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
