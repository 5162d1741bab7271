/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.peldavel.bluetooth;

public class DataBindingInfo {
}
