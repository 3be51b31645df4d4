package com.nordara.theme.core.action;

import android.util.SparseArray;

/**
 * Keeps one action per status; a status asked for with another class gets a new instance in its place.
 */
public class ActionCreator {

    private static final SparseArray<Action> ACTIONS = new SparseArray<>();

    public static synchronized Action getAction(int status, Class<? extends Action> clazz) {
        Action action = ACTIONS.get(status);
        // Compares the exact class, so a subclass of the stored action's class also gets a new
        // instance.
        if (action == null || action.getClass() != clazz) {
            try {
                // Needs a public no-arg constructor. On failure an EmptyAction is stored; since
                // its class differs from clazz, the next call tries again.
                action = clazz.newInstance();
            } catch (Exception e) {
                action = new EmptyAction();
            }
            ACTIONS.put(status, action);
        }
        return action;
    }
}
