// Stand-in for the ad service's banner view, which is not served here: it shows no ads.
package com.facebook.ads;

public class AdView {

    /**
     * Does nothing here, unlike the library's destroy, which releases the ad view and its loaded
     * ad.
     */
    public void destroy() {
    }
}
