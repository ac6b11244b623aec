/*
 * Extends the com.igexin SDK's PushService unchanged, giving the app its own service class to
 * declare.
 */
package net.drarorel.okms.pages.txl.chat;

import com.igexin.sdk.PushService;

public class LevelPushService extends PushService {
}
