/*
 * Stand-in for the Facebook SDK's sharer, under the name the code uses: a_3 is a share's result.
 */
package com.facebook.c;

public interface a_2 {
    final class a_3 {
    }
}
