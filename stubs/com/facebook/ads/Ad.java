// Stand-in for Facebook Audience Network's Ad (com.facebook.ads): the ad network can't be had here.
package com.facebook.ads;

/** An ad of the network. */
public interface Ad {
    void destroy();
}
