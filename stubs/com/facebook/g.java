/*
 * Stand-in for the Facebook SDK's result callback, under the name the code uses: success, cancel,
 * error.
 */
package com.facebook;

public interface g<RESULT> {
    void a(RESULT result);

    void a();

    void a(i error);
}
