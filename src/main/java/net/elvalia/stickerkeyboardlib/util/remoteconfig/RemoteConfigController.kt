package net.elvalia.stickerkeyboardlib.util.remoteconfig

/** The keyboard's remote settings; the category loader takes one and reads nothing from it. */
class RemoteConfigController
