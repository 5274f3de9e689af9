package com.soldaren.commons.crash;

import java.util.ArrayList;

/**
 * Crash log entries collected by CrashHandler.
 */
public class CrashList extends ArrayList<String> {
    private static final long serialVersionUID = 1L;
}
