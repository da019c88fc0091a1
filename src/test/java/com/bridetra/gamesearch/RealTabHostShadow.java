package com.bridetra.gamesearch;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's own TabHost shadows, which fake the tabs, so the real tab host runs. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
    /**
     * With nothing implemented here, the real TabSpec methods run.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
