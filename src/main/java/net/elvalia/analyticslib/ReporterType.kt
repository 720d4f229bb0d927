/*
 * The analytics backends a reporter can use; FIREBASE is the only one.
 */
package net.elvalia.analyticslib

enum class ReporterType {
    FIREBASE
}
