// Stand-in for the ad SDK's Facebook mediation adapter (com.google.ads.mediation.facebook): the app
// only names its class when it adds network extras to a request.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
