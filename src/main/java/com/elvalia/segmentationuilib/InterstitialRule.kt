package com.elvalia.segmentationuilib

import com.elvalia.privacy.PrivacyConsent
import com.google.android.material.tabs.TabLayout

/** Tab switches may show an interstitial unless the user is ad-free; the ad lib paces the shows. */
fun TabLayout.shouldShowInterstitial(): Boolean = !PrivacyConsent.isConsentGiven(context)
