/*
 * Stand-in for the Facebook SDK's graph response; the code reads the answer's JSON, not this.
 */
package com.facebook;

public class GraphResponse {
}
