/*
 * Empty class with no fields or methods, so instances carry no state.
 */
package com.elrolio.model;

public class MainInfo {

}
