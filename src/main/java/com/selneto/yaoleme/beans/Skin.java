/*
 * An empty class with no fields or methods; it carries no data.
 */
package com.selneto.yaoleme.beans;

public class Skin {

}
