/*
 * Declares the member-injection method that Hilt_MyBayRequestsFragment calls for a
 * MyBayRequestsFragment.
 */
package com.dalteza.fusionapplication.feature.dalvinia.myrequests;

public interface MyBayRequestsFragmentComponent {
    void injectMyBayRequestsFragment(MyBayRequestsFragment fragment);
}
