/*
 * Declares an interface with no members in the fragment package.
 */
package com.valnelix.shop.fragment;

public interface ImageFragment {
}
