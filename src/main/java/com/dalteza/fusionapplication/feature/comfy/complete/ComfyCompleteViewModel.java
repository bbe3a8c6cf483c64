/*
 * Immutable result payload that is Serializable, so it can travel in fragment arguments.
 */
package com.dalteza.fusionapplication.feature.comfy.complete;

import java.io.Serializable;

public class ComfyCompleteViewModel implements Serializable
{
    public final String  message;
    public final boolean success;
    /**
     * Color resource id of the chosen action, resolved later by the result screen.
     */
    public final int     comfyAction;
    
    public ComfyCompleteViewModel( String message, boolean success, int comfyAction )
    {
        this.message = message;
        this.success = success;
        this.comfyAction = comfyAction;
    }
}
