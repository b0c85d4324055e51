/*
 * Marker type shared by activities and fragments, so one parameter can accept either as a
 * requester.
 */
package com.ei.controls.common;

public interface EICommonInterface {
}
