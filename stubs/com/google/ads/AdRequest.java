// Stand-in for the AdMob SDK's AdRequest: the ad service is not rebuilt here.
package com.google.ads;

public class AdRequest {
}
