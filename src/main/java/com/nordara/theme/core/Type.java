/*
 * Four keyboard kinds; within this code ActionManager compares only PRE_INSTALL_KEYBOARD.
 */
package com.nordara.theme.core;

public enum Type {
    MAIN_KEYBOARD,
    INDIAN_KEYBOARD,
    PRE_INSTALL_KEYBOARD,
    THEME_KEYBOARD
}
