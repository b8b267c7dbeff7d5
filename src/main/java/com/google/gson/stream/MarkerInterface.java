/*
 * Empty package-private interface; it declares no methods or constants.
 */
package com.google.gson.stream;

interface MarkerInterface {}
