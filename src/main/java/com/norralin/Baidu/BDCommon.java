/*
 * Declares an empty public class in the Baidu package, with no members.
 */
package com.norralin.Baidu;

public class BDCommon {
}
