/*
 * Passes a string message from Java to a named engine object's method.
 */
package com.ixvotec.internalpush;

import com.unity3d.player.UnityPlayer;

public class CMPPromotionUtils {
    /**
     * Hands the message on to the engine's object and method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
