/*
 * Stand-in for the Umeng SDK, which no package registry serves: only the members the app calls.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
