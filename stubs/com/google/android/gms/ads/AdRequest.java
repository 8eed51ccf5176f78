// Stand-in for the AdMob SDK's AdRequest, which no registry here serves. It carries nothing, as
// the AdView stand-in loads no ads; only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
