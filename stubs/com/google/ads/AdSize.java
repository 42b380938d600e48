// Stand-in for the AdMob SDK's banner sizes, which are not rebuilt here.
package com.google.ads;

public enum AdSize {
	BANNER
}
