/*
 * Decides which result state the completion screen shows, using only the data in the immutable
 * view model it was built with.
 */
package com.dalteza.fusionapplication.feature.comfy.complete;

import com.dalteza.fusionapplication.common.base.BaseContract;

public class ComfyCompletePresenter extends BaseContract
{
    public interface ComfyCompleteView
    {
        void displaySuccessScreen( int bgColor );
        
        void displayErrorScreen();
        
        void displayResponse( String value );
    }

    private final ComfyCompleteView view;
    private final ComfyCompleteViewModel model;
    
    // -------------------------------------------------------------------------
    // ---- INITIALIZATION -----------------------------------------------------
    ComfyCompletePresenter( ComfyCompleteView view, ComfyCompleteViewModel model )
    {
        this.view = view;
        this.model = model;
    }

    // -------------------------------------------------------------------------
    // ---- FEATURE ACTION -----------------------------------------------------
    void showResult()
    {
        // The message is shown in both outcomes. Only success passes the stored action color id
        // on, so the title matches the button the user pressed.
        view.displayResponse( model.message );
        if( model.success ) view.displaySuccessScreen( model.comfyAction );
        else view.displayErrorScreen();
    }
}
