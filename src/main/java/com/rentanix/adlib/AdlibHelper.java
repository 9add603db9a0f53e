/*
 * Declares an empty public final class with no members or behaviour.
 */
package com.rentanix.adlib;

public final class AdlibHelper
{
}
