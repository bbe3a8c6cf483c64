/*
 * Holds LoadingView, which shows or hides loading and reports errors by text or resource id.
 */
package com.dalteza.fusionapplication.common.base;

public abstract class BaseContract {
    public interface LoadingView {
        void showLoading();

        void hideLoading();

        void showError(String error);

        void showError(int resourceId);
    }
}
