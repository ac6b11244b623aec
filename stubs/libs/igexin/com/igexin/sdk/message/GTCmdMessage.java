// Stand-in for the GeTui (igexin) push SDK's GTCmdMessage: the result of a command sent to the SDK.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
