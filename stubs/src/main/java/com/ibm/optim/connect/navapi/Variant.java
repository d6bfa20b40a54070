/*
 * Stand-in for the navapi's value holder (com.ibm.optim.connect.navapi.Variant); the navapi
 * stand-ins only keep and hand back Variant objects.
 */
package com.ibm.optim.connect.navapi;

public class Variant
{
}
