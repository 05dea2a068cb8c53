/*
 * Declares a class with no members, constructor arguments or state to carry.
 */
package jp.calsazo.meijin.event

class DialogSystemDismissEvent
