/*
 * Starts the Splash activity from the given context through an explicit intent naming that class.
 */
package app.core.main;

import android.content.Context;
import android.content.Intent;

import com.elvalia.facearlib.Splash;

public class SplashLauncher {
    public static void openSplash(Context context) {
        Intent intent = new Intent(context, Splash.class);
        context.startActivity(intent);
    }
}
