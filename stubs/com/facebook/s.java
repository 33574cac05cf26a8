/*
 * Stand-in for the Facebook SDK's graph response, under the name the code uses; the code reads the
 * answer's JSON, not this.
 */
package com.facebook;

public class s {
}
