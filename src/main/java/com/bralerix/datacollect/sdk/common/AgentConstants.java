package com.bralerix.datacollect.sdk.common;

public class AgentConstants {
    /** When true, records go straight to the server's debug upload instead of files/normal upload. */
    public static boolean debugMode = false;
}
