package net.elvalia.stickerkeyboardlib.util.locale.country

import android.content.Context
import androidx.core.os.ConfigurationCompat

object CountryResolver {

    /** The country code of the user's first locale, e.g. "US". */
    fun resolve(context: Context): String =
        ConfigurationCompat.getLocales(context.resources.configuration)[0].country
}
