// Stand-in for the ULSee tracker SDK's tracking modes (see UlsMultiTracker).
package com.uls.multifacetrackerlib;

public enum UlsTrackerMode { TRACK_COMBINED }
