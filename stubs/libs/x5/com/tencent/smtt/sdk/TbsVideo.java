// Stand-in for Tencent X5 (com.tencent.smtt.sdk), which no registry here serves: the X5 video player entry, of which
// the app only holds a field.
package com.tencent.smtt.sdk;

public class TbsVideo {
}
