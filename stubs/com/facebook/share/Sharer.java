/*
 * Stand-in for the Facebook SDK's sharer: Result is a share's result.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
