// Stand-in for the SmartCross SDK's push message model: the fields a "keyboard not installed"
// push carries, read from the "data" extra as JSON (Gson).
package com.smartcross.app.model;

public class PushMsgContentSmartCrossList {
    public String title;
    public String content;
    /** Image url shown with the message (may be empty). */
    public String image;
    /** Package whose store page the message opens. */
    public String pkgName;
}
