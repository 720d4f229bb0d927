/*
 * Stores one integer, the subscription group id, in a private shared-preferences file named
 * subscription_group.
 */
package app.core.main.setup;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class GroupPreferences {
    public final Context context;
    public final SharedPreferences prefs;

    public GroupPreferences(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("subscription_group", 0);
        this.prefs = sharedPreferences;
    }

    public final int getGroupId() {
        // Returns 0 when nothing is stored; SubscriptionInitializer reads 0 as no group assigned
        // yet.
        return this.prefs.getInt("group_id", 0);
    }

    public final void setGroupId(int value) {
        // apply() changes the in-memory value at once and writes to disk in the background.
        this.prefs.edit().putInt("group_id", value).apply();
    }
}
