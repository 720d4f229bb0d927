/*
 * isSubscribed returns PrivacyConsent's consent check for the application, read fresh on each
 * call.
 */
package app.billing.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.elvalia.privacy.PrivacyConsent

class SubscriptionViewModel(application: Application) : AndroidViewModel(application) {
    fun isSubscribed() = PrivacyConsent.isConsentGiven(getApplication())
}
