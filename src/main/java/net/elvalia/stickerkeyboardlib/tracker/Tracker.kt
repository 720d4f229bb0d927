/*
 * A Tracker marker interface and DefaultTracker, which adds no members.
 */
package net.elvalia.stickerkeyboardlib.tracker

interface Tracker

class DefaultTracker : Tracker
