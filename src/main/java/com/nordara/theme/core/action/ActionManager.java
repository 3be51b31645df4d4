/*
 * Maps a StateHolder's status code to an Action, obtained from ActionCreator by that code and a
 * class, and runs it on the holder's package name. Status 3 takes the pre-install variant only
 * when the type is PRE_INSTALL_KEYBOARD. Status 4 uses the first true ThemeContext flag, tested in
 * the order theme, emoji, sound, sticker. sendToastBroadcast makes the same status-4 choice but
 * calls the Bundle overload with show_toast set.
 */
package com.nordara.theme.core.action;

import android.content.Context;
import android.os.Bundle;

import com.nordara.theme.StateHolder;
import com.nordara.theme.core.Type;
import com.nordara.theme.core.action.active.EmojiActiveAction;
import com.nordara.theme.core.action.active.SoundActiveAction;
import com.nordara.theme.core.action.active.StickerActiveAction;
import com.nordara.theme.core.action.active.ThemeActiveAction;
import com.nordara.theme.core.action.inactive.InactiveAction;
import com.nordara.theme.core.action.inactive.PreInstallInactiveAction;
import com.nordara.theme.core.config.ThemeContext;

public class ActionManager {

    public static void action(Context context, StateHolder stateHolder) {
        int status = stateHolder.getStatus();
        Action action = null;
        Type type = stateHolder.getType();
        switch (status) {
            case 1:
                action = ActionCreator.getAction(status, NotInstallAction.class);
                break;
            case 2:
                action = ActionCreator.getAction(status, LowerVersionAction.class);
                break;
            case 3:

                if (type.equals(Type.PRE_INSTALL_KEYBOARD)) {
                    action = ActionCreator.getAction(status, PreInstallInactiveAction.class);
                } else {
                    action = ActionCreator.getAction(status, InactiveAction.class);
                }

                break;
            // If every ThemeContext flag is false, no branch matches and action stays null, so the
            // null check below skips running anything.
            case 4:
                if (ThemeContext.isTHEME()) {
                    action = ActionCreator.getAction(status, ThemeActiveAction.class);
                } else if (ThemeContext.isEMOJI()) {
                    action = ActionCreator.getAction(status, EmojiActiveAction.class);
                } else if (ThemeContext.isSOUND()) {
                    action = ActionCreator.getAction(status, SoundActiveAction.class);
                } else if (ThemeContext.isSTICKER()) {
                    action = ActionCreator.getAction(status, StickerActiveAction.class);
                }

                break;
            // Any other code, for example 0 or 5, gets EmptyAction.
            default:
                action = ActionCreator.getAction(status, EmptyAction.class);
                break;
        }

        if (action != null) {
            // Only the two-argument exec is called here, so the active actions never receive a
            // toast bundle on this path.
            action.exec(context, stateHolder.getPackageName());
        }
    }

    public static void sendToastBroadcast(Context context, String packageName) {
        Action action = null;
        if (ThemeContext.isTHEME()) {
            action = ActionCreator.getAction(4, ThemeActiveAction.class);
        } else if (ThemeContext.isEMOJI()) {
            action = ActionCreator.getAction(4, EmojiActiveAction.class);
        } else if (ThemeContext.isSOUND()) {
            action = ActionCreator.getAction(4, SoundActiveAction.class);
        } else if (ThemeContext.isSTICKER()) {
            action = ActionCreator.getAction(4, StickerActiveAction.class);
        }
        if (action != null) {
            Bundle bundle = new Bundle();
            // ThemeActiveAction and EmojiActiveAction read show_toast. SoundActiveAction and
            // StickerActiveAction inherit the empty Bundle overload, so this call does nothing for
            // them.
            bundle.putBoolean("show_toast", true);
            action.exec(context, packageName, bundle);
        }
    }
}
