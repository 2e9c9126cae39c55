/*
 * Marker type with no methods; IU7Sdk.addApplicationListener accepts objects of this type.
 */
package com.melraria.core.base;

public interface IApplicationListener {
}
