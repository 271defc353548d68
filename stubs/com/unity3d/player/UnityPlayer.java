// Stand-in for Unity's player (the engine that hosts the plug-in): a view of one solid colour
// stands for the game, and the messages the game would hear are written to the log under "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF1B5E20);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
