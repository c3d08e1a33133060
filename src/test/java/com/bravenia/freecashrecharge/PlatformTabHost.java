package com.bravenia.freecashrecharge;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Gives the host the platform's own TabHost (robolectric.properties), as a phone has, in place of Robolectric's fake one. */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

	/**
	 * No methods are overridden, so TabSpec runs its own platform code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
