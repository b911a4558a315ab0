/*
 * Declares an empty class that holds no fields and defines no methods.
 */
package com.prinoren.sdk.beans;

public class GameInitInfo {
}
